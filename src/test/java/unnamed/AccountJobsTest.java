package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static unnamed.TestClient.answer;
import static unnamed.TestClient.dialog;
import static unnamed.TestClient.form;
import static unnamed.TestClient.shown;
import static unnamed.TestClient.type;
import static unnamed.TestClient.until;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.TextBox;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.miravio.ui.midlets.MiravioMIDlet;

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
    }

    @AfterClass
    public static void stop() throws Exception {
        service.stop();
    }

    @Before
    public void noAccounts() {
        AccountManager.clearAccounts();
        controller.showAccountList(false, null, null);
    }

    private static void command(CommandItem c) {
        controller.onCommand(new NotificationBase(c));
    }

    /** FIRE on the focused field opens the phone's text editor: the text typed, OK. */
    private static void typeFocused(AccountDefinitionForm form, String text) throws InterruptedException {
        Display display = Display.getDisplay(MiravioMIDlet.getInstance());
        EventQueue canvas = (EventQueue) display.getCurrent();
        form.keyPressed(canvas.getKeyCode(Canvas.FIRE));
        form.onKeyRelease(canvas.getKeyCode(Canvas.FIRE));
        assertTrue(until(() -> display.getCurrent() instanceof TextBox));
        ((TextBox) display.getCurrent()).setString(text);
        canvas.commandAction(new Command("OK", Command.OK, 1), display.getCurrent());
        assertTrue(until(() -> display.getCurrent() == canvas));
    }

    /** True once the current account's inbox holds the mail of this subject (the one before may still answer). */
    private static boolean synced(String subject) throws InterruptedException {
        return until(() -> {
            Vector inbox = manager.getMessagesOfType(1);
            return inbox.size() > 0 && ((MailEntry) inbox.elementAt(0)).mail.subject.equals(subject);
        });
    }

    private static Vector radios(Container c, Vector found) {
        for (int i = 0; i < c.getChildCount(); i++) {
            Component k = c.getChild(i);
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
        assertTrue(synced("Agenda for Monday"));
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
        assertTrue(until(() -> TestClient.first(form) == Constants.CONFIRM));
        form.fire(Constants.CONFIRM);
        AccountDefinitionForm filled = (AccountDefinitionForm) shown(AccountDefinitionForm.class, form);
        assertEquals("carol@corp.example", filled.emailAddress.getText());
        type(filled, filled.passwordField, "carol123");
        filled.fire(Constants.NEXT);
        assertTrue(synced("Lunch on Friday?"));
    }

    /** J5c rules: a field is typed in the phone's editor; Next once all are filled; Live adds the domain; no '@' is refused. */
    @Test
    public void accountFormRules() throws Exception {
        AccountDefinitionForm form = form(5);
        form.fire(Constants.CMD_DONE);
        typeFocused(form, "bob"); // the username field
        assertEquals("bob", form.usernameField.getText());
        assertTrue(until(() -> TestClient.first(form) == Constants.FORM_BACK));
        type(form, form.passwordField, "bob123");
        assertTrue(until(() -> TestClient.first(form) == Constants.NEXT));
        assertEquals("bob@hotmail.com", form.buildAccount().username);
        AccountDefinitionForm imap = form(6);
        type(imap, imap.emailAddress, "bob");
        assertEquals("Invalid email address, please reenter.", answer(Constants.CMD_OK));
        assertEquals(0, manager.loadAccounts().size());
    }

    /** J5 (free version): a second account is offered as Pro; Later keeps the one. */
    @Test
    public void freeVersionKeepsOneAccount() throws Exception {
        assertTrue(TestClient.register(3, "alice@mail.example", "alice123", 1));
        Mailbox list = controller.currentScreen;
        String text = dialog(Constants.CMD_ADD_ACCOUNT, Constants.CMD_LATER);
        assertTrue(text, text.startsWith("Multiple accounts are only available in the Pro Version"));
        assertSame(list, shown(Mailbox.class, null));
        assertEquals(1, manager.loadAccounts().size());
    }

    /** J6: an edited login setting is saved with the account, an emptied one is refused. */
    @Test
    public void loginSettingsAreSavedAndMandatory() throws Exception {
        assertTrue(TestClient.register(3, "alice@mail.example", "alice123", 1));
        command(Constants.EDIT_ACCOUNT);
        ListView list = (ListView) controller.currentScreen.getContainer().getChild(0);
        TestClient.edit(list, 2, "Alice@mail.example");
        assertTrue(until(() -> "Alice@mail.example".equals(manager.getCurrentAccount().name)));
        TestClient.edit(list, 3, "");
        assertEquals("This field is mandatory,please enter the proper value!", answer(Constants.CMD_OK));
        assertEquals("alice123", manager.getCurrentAccount().password);
    }

    /** J6 for POP3 / IMAP (type 6): the outgoing password edited is saved with the account, the incoming one kept. */
    @Test
    public void outgoingPasswordIsSaved() throws Exception {
        assertTrue(TestClient.register(6, "bob@mail.example", "bob123", 1));
        command(Constants.EDIT_ACCOUNT);
        ListView list = (ListView) controller.currentScreen.getContainer().getChild(0);
        int row = 0;
        while (!"Outgoing Password".equals(((FormField) list.getModel().getItem(row)).label)) {
            row++;
        }
        TestClient.edit(list, row, "smtp123");
        assertTrue(until(() -> "smtp123".equals(manager.getCurrentAccount().outgoingPassword)));
        assertEquals("bob123", manager.getCurrentAccount().password);
    }

    private static int shownState() { // of the current account, the only one
        return ((Account) ((SelectionIndexer) controller.currentScreen.itemList).items.lastElement()).state;
    }

    /** J7-J10: Disconnect, Connect change the state shown; Account details; Uninstall all shows the account list again; Delete account removes it. */
    @Test
    public void accountListCommands() throws Exception {
        assertTrue(TestClient.register(3, "alice@mail.example", "alice123", 1));
        command(Constants.CMD_DISCONNECT);
        assertTrue(until(() -> shownState() == 1));
        command(Constants.CMD_CONNECT);
        assertTrue(until(() -> shownState() > 1)); // connecting, connected
        String text = dialog(Constants.CMD_ACCOUNT_DETAILS, Constants.CMD_OK);
        assertTrue(text, text.startsWith("Account:   Gmail\n") && text.indexOf("User Name: alice@mail.example\n") > 0);
        text = dialog(Constants.CMD_UNINSTALL, Constants.CMD_OK);
        assertTrue(text, text.startsWith("Please set network access permission"));
        assertTrue(until(() -> MailboxRegistry.getInstance().getCurrent() == controller.currentScreen)); // the account list built anew
        assertEquals(0, manager.loadAccounts().size());
        assertTrue(TestClient.register(3, "bob@mail.example", "bob123", 1));
        command(Constants.CMD_DELETE_ACCOUNT);
        assertEquals(0, manager.loadAccounts().size());
    }

    /** J36: the service refuses the mail password; Help shows the error again. */
    @Test
    public void refusedLoginIsShownAndHelpRepeatsIt() throws Exception {
        TestClient.register(3, "bob@mail.example", "wrong", 0);
        String error = answer(Constants.CMD_OK);
        assertEquals("Login failed: invalid credentials", error);
        assertEquals(error, dialog(Constants.HELP, Constants.CMD_OK));
    }

    /** An Enterprise login whose Windows password the service lacks: the prompt that it asks for is answered. */
    private static void enterprise(String windowsPassword) throws Exception {
        AccountDefinitionForm form = form(0);
        typeFocused(form, "carol@corp.example");
        form.keyPressed(((Canvas) Display.getDisplay(MiravioMIDlet.getInstance()).getCurrent()).getKeyCode(Canvas.DOWN));
        typeFocused(form, "not the hosted one");
        form.onShow();
        form.fire(Constants.NEXT);
        AccountDefinitionForm prompt = (AccountDefinitionForm) shown(AccountDefinitionForm.class, form);
        type(prompt, prompt.windowsPasswordField, windowsPassword);
        prompt.fire(Constants.CMD_DONE);
    }

    /** J35: the service asks for the Windows password: a wrong one is refused, the right one connects the account. */
    @Test
    public void windowsPasswordPrompt() throws Exception {
        enterprise("wrong");
        assertEquals("Login failed: invalid credentials", answer(Constants.CMD_OK));
        AccountManager.clearAccounts();
        enterprise("carol123");
        assertTrue(synced("Lunch on Friday?"));
    }
}
