package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.miravio.utils.AppConfig;

import stub.mail.MailService;

/** The account jobs through the account forms and MainController's commands, against the stand-in. */
public class AccountJobsTest {
    private static MailService service;
    private static MainController controller;
    private static AccountManager manager;

    @BeforeClass
    public static void start() throws Exception {
        service = TestClient.start();
        controller = TestClient.controller;
        manager = AccountManager.getInstance();
        String base = AppConfig.mServer.substring(0, AppConfig.mServer.indexOf("/cgi-bin"));
        AppConfig.regServerIMAP = AppConfig.corpRegServer = base + "/registerex.jsp";
        AppConfig.ispDbUrl = base + "/ISPdb.jsp?domain";
        AppConfig.corpIspDbUrl = base + "/authCorp.jsp?user=";
        field(Transport.class, "registerUrlBase").set(null, AppConfig.corpRegServer); // Transport copied these when loaded
        field(Transport.class, "hostF").set(null, "127.0.0.1");
        field(Transport.class, "hostG").set(null, "127.0.0.1");
    }

    @AfterClass
    public static void stop() throws Exception {
        TestClient.stop(service);
    }

    @Before
    public void noAccounts() {
        AccountManager.clearAccounts();
        controller.showAccountList(false, null, null);
    }

    private static void command(CommandItem c) {
        controller.onCommand(new NotificationBase(c));
    }

    private static Field field(Class c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    private static Mailbox shown(Class type, Object not) throws InterruptedException {
        Mailbox m = null;
        for (int i = 0; i < 100 && (!type.isInstance(m = MailboxRegistry.getInstance().getCurrent()) || m == not); i++) {
            Thread.sleep(50);
        }
        assertTrue(m + "", type.isInstance(m) && m != not);
        return m;
    }

    private static AccountDefinitionForm form(int type) throws InterruptedException {
        Mailbox before = MailboxRegistry.getInstance().getCurrent();
        controller.showAccountForm(type);
        return (AccountDefinitionForm) shown(AccountDefinitionForm.class, before);
    }

    private static void type(AccountDefinitionForm form, TextArea field, String text) {
        field.updateText(text); // the phone's text editor's OK
        form.onShow();
    }

    /** Closes the dialog shown with its first command; its text. */
    private static String dialog() throws InterruptedException {
        Panel p = (Panel) shown(Panel.class, null);
        p.dismiss(p.getCommandAt(0));
        shown(Mailbox.class, p);
        return ((TextArea) p.getContainer().getComponent(1)).getText();
    }

    private static boolean synced() throws InterruptedException {
        for (int i = 0; i < 100 && manager.getMessagesOfType(1).isEmpty(); i++) {
            Thread.sleep(200);
        }
        return !manager.getMessagesOfType(1).isEmpty();
    }

    private static Vector radios(Container c, Vector found) {
        for (int i = 0; i < c.size(); i++) {
            Component k = c.getComponent(i);
            if (k instanceof Container) {
                radios((Container) k, found);
            } else if (k instanceof RadioButton) {
                found.addElement(k);
            }
        }
        return found;
    }

    /** J5a: the ISP lookup fills in the IMAP settings; Next registers the account and its inbox syncs. */
    @Test
    public void imapAccountFromTheIspLookup() throws Exception {
        AccountDefinitionForm form = form(6);
        type(form, form.emailAddress, "bob@mail.example");
        type(form, form.passwordField, "bob123");
        Account a = form.buildAccount();
        assertEquals("bob IMAP 143 25", a.username + (a.protocol == 1 ? " IMAP " : " POP3 ") + a.incomingPort + " " + a.outgoingPort);
        form.fire(Constants.NEXT);
        assertTrue(synced());
        assertSame(controller.currentScreen, shown(Mailbox.class, form));
    }

    /** J5a rules: a failed lookup opens the server form; its protocol and SSL radios set the ports. */
    @Test
    public void unknownDomainOpensServerFormWithPortRules() throws Exception {
        AccountDefinitionForm form = form(6);
        type(form, form.emailAddress, "dan@nowhere.example");
        Vector r = radios(form.getContainer(), new Vector()); // POP3, IMAP, SSL in yes, no, out yes, no
        String ports = "";
        for (int[] clicks : new int[][] {{1, 2, 4}, {1, 3, 5}, {0, 2, 4}, {0, 3, 5}}) {
            for (int k : clicks) {
                ((RadioButton) r.elementAt(k)).fire();
            }
            Account a = form.buildAccount();
            ports += a.incomingPort + "/" + a.outgoingPort + " ";
        }
        assertEquals("993/465 143/25 995/465 110/25 ", ports);
    }

    /** J5b: Confirm looks the corporate user up and shows the form again filled in; Next registers. */
    @Test
    public void corporateAccountInTwoSteps() throws Exception {
        AccountDefinitionForm form = form(10);
        type(form, form.usernameField, "carol");
        type(form, form.passwordField, "carol123");
        assertEquals(Constants.CONFIRM, form.getCommandAt(0));
        form.fire(Constants.CONFIRM);
        AccountDefinitionForm filled = (AccountDefinitionForm) shown(AccountDefinitionForm.class, form);
        assertEquals("carol@corp.example", filled.emailAddress.getText());
        type(filled, filled.passwordField, "carol123");
        filled.fire(Constants.NEXT);
        assertTrue(synced());
    }

    /** J5c rules: no account from empty fields, Next once all are filled; Live adds the domain; no '@' is refused. */
    @Test
    public void accountFormRules() throws Exception {
        AccountDefinitionForm form = form(5);
        form.fire(Constants.CMD_DONE);
        type(form, form.usernameField, "bob");
        assertEquals(Constants.OK, form.getCommandAt(0));
        type(form, form.passwordField, "bob123");
        assertEquals(Constants.NEXT, form.getCommandAt(0));
        assertEquals("bob@hotmail.com", form.buildAccount().username);
        form = form(6);
        type(form, form.emailAddress, "bob");
        assertEquals("Invalid email address, please reenter.", dialog());
        assertEquals(0, manager.loadAccounts().size());
    }

    /** J6: an edited login setting is saved with the account, an emptied one is refused. */
    @Test
    public void loginSettingsAreSavedAndMandatory() throws Exception {
        assertTrue(TestClient.register("alice@mail.example", "alice123", 1));
        command(Constants.EDIT_ACCOUNT);
        ListView list = (ListView) controller.currentScreen.getContainer().getComponent(0);
        FieldBinder binder = (FieldBinder) field(ListView.class, "listener").get(list);
        ItemModel rows = list.getModel();
        FormField user = (FormField) rows.getItem(2), password = (FormField) rows.getItem(3);
        user.value = "Alice@mail.example"; // the editor's OK
        ((ChangeListener) binder.listenerOf(user)).onValueChanged(null);
        assertEquals("Alice@mail.example", manager.getCurrentAccount().name);
        password.value = "";
        new Thread(() -> ((ChangeListener) binder.listenerOf(password)).onValueChanged(null)).start();
        assertEquals("This field is mandatory,please enter the proper value!", dialog());
        assertEquals("alice123", manager.getCurrentAccount().password);
    }

    private static int shownState() { // of the current account, the last added
        return ((Account) ((SelectionIndexer) controller.currentScreen.itemList).items.lastElement()).state;
    }

    /** J7-J10: Disconnect, Connect change the state shown; Account details; Delete account removes it, Uninstall all. */
    @Test
    public void accountListCommands() throws Exception {
        assertTrue(TestClient.register("alice@mail.example", "alice123", 1));
        assertTrue(TestClient.register("bob@mail.example", "bob123", 1));
        command(Constants.CMD_DISCONNECT);
        assertEquals(1, shownState());
        command(Constants.CMD_CONNECT);
        assertTrue(shownState() > 1); // connecting
        new Thread(() -> command(Constants.CMD_ACCOUNT_DETAILS)).start();
        String text = dialog();
        assertTrue(text, text.startsWith("Account:   Gmail\n") && text.indexOf("User Name: bob@mail.example\n") > 0);
        command(Constants.CMD_DELETE_ACCOUNT);
        assertEquals(1, manager.loadAccounts().size());
        Thread uninstall = new Thread(() -> command(Constants.CMD_UNINSTALL));
        uninstall.start();
        text = dialog();
        assertTrue(text, text.startsWith("Please set network access permission"));
        uninstall.join();
        assertEquals(0, manager.loadAccounts().size());
    }

    /** J35: the service's password request shows the prompt; Done hands the typed password back. */
    @Test
    public void passwordPrompt() throws Exception {
        String[] answer = new String[1];
        Mailbox before = MailboxRegistry.getInstance().getCurrent();
        Thread t = new Thread(() -> answer[0] = manager.describe(1, 0, null));
        t.start();
        AccountDefinitionForm form = (AccountDefinitionForm) shown(AccountDefinitionForm.class, before);
        form.windowsPasswordField.setText("win123");
        form.fire(Constants.CMD_DONE);
        t.join(5000);
        assertEquals("win123", answer[0]);
        assertSame(controller.currentScreen, shown(Mailbox.class, form));
    }
}
