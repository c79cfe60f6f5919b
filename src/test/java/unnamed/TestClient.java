package unnamed;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;

import org.microemu.app.Headless;

import com.miravio.ui.midlets.MiravioMIDlet;

import stub.mail.MailService;

/**
 * The mail client as the phone starts it: MiravioMIDlet in MicroEmulator with the suite's JAD pointed at a
 * stand-in service on a free loopback port, through the first start (resources OK, licence Accept) once a JVM.
 */
public final class TestClient {
    public static MainController controller;
    /** The test JAD, and where the phone keeps its record stores (MicroEmulator's --rms). */
    static File jad;
    static String rms = "memory";
    /** The rounds of the sync that came to their steady state ("STATUS steady"): all that the service sent is answered. */
    static volatile int steady;

    static {
        Logger.addAppender(new LogAppender() {
            public void append(String name, long time, LogLevel level, Object message, Throwable t) {
                if ("STATUS steady".equals(message)) {
                    steady++;
                }
            }
        });
    }

    /** properties: JAD lines ("Name: value") that replace the suite's. */
    public static MailService start(String... properties) throws Exception {
        MailService service = MailService.start(0);
        String jad = new String(Files.readAllBytes(new File("src/main/jad/Miravio.jad").toPath()), "UTF-8")
                .replace("127.0.0.1:8765", "127.0.0.1:" + service.getPort()).replace("MStrLogAppender: RMS", "MStrLogAppender: CONSOLE");
        for (String p : properties) {
            jad = jad.replaceAll("(?m)^" + p.substring(0, p.indexOf(':') + 1) + ".*$", p);
        }
        TestClient.jad = new File("target/test-" + service.getPort() + ".jad");
        TestClient.jad.deleteOnExit();
        Files.write(TestClient.jad.toPath(), jad.getBytes("UTF-8"));
        new Thread(() -> Headless.main(new String[] {"--rms", rms, "--appclassloader", "system",
                "--propertiesjad", TestClient.jad.getPath(), MiravioMIDlet.class.getName()})).start();
        until(() -> MainController.getInstance() != null); // the phone has to show the MIDlet's first screen before the toolkit can be asked
        answer(Constants.CMD_OK); // the resource download
        answer(Constants.CMD_ACCEPT); // the licence
        controller = MainController.getInstance();
        if (!until(TestClient::accountTypesShown)) {
            throw new AssertionError("no account types after the first start");
        }
        AccountManager.getInstance().setNotificationsEnabled(false); // Settings, Advanced: no new-mail dialogs
        return service;
    }

    static boolean accountTypesShown() {
        Mailbox types = controller.currentScreen;
        return types != null && MailboxRegistry.getInstance().getCurrent() == types && first(types) == Constants.CMD_NEXT;
    }

    /** The command a screen offers first, null while it has none (its buttons are rebuilt on the phone's thread). */
    static CommandItem first(Mailbox m) {
        try {
            return m.getCommandAt(0);
        } catch (ArrayIndexOutOfBoundsException e) {
            return null;
        }
    }

    /** True once done, false when it did not come in 20 s. */
    public static boolean until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        return done.getAsBoolean();
    }

    /** The current account's sync record of that mail as its store keeps it between rounds, null once none. */
    static ItemKey stored(ItemKey mail) {
        Vector keys = Storage.getInstance().readItems(AccountManager.getInstance().currentItemKey.localId);
        for (int i = 0; keys != null && i < keys.size(); i++) {
            if (((ItemKey) keys.elementAt(i)).localId == mail.localId) {
                return (ItemKey) keys.elementAt(i);
            }
        }
        return null;
    }

    /** FIRE on a row of a settings list opens the phone's editor: the text typed or the options picked, then OK, applied. */
    static void edit(ListView list, int row, String text, int... picked) throws Exception {
        Display display = Display.getDisplay(MiravioMIDlet.getInstance());
        until(() -> display.getCurrent() instanceof EventQueue); // the editor before has gone
        list.setSelectedIndex(row);
        for (int i = 0; i < 5 && !(display.getCurrent() instanceof TextBox || display.getCurrent() instanceof List); i++) {
            list.fireAction(); // again when the screen's own show, still on its way, hid the editor
            Thread.sleep(500);
        }
        Displayable editor = display.getCurrent();
        if (editor instanceof TextBox) {
            ((TextBox) editor).setString(text);
        } else {
            boolean[] flags = new boolean[((List) editor).size()];
            for (int i : picked) {
                flags[i] = true;
            }
            ((List) editor).setSelectedFlags(flags);
        }
        Method commands = Displayable.class.getDeclaredMethod("getCommands"); // the phone's, MIDP has no getter
        commands.setAccessible(true);
        Command ok = (Command) ((Vector) commands.invoke(editor)).elementAt(0);
        ThreadGroup applying = new ThreadGroup("OK"); // the field tells its listener on a thread of its own
        new Thread(applying, () -> ((FormField) list.getModel().getItem(row)).commandAction(ok, editor)).start();
        until(() -> applying.activeCount() == 0 || MailboxRegistry.getInstance().getCurrent() instanceof Panel);
    }

    /** The current screen once it is of this type and not the one given. */
    static Mailbox shown(Class type, Object not) throws InterruptedException {
        Mailbox[] current = new Mailbox[1];
        until(() -> type.isInstance(current[0] = MailboxRegistry.getInstance().getCurrent()) && current[0] != not);
        Mailbox m = current[0];
        if (!type.isInstance(m) || m == not) {
            throw new AssertionError(type.getName() + " not shown: " + (m == null ? null : m.getClass().getName()) + " " + m);
        }
        return m;
    }

    /** Waits for a dialog, closes it with choice and returns its text once it has gone. */
    public static String answer(CommandItem choice) throws InterruptedException {
        Panel p = (Panel) shown(Panel.class, null);
        String text = ((TextArea) p.getContainer().getChild(1)).getText();
        p.dismiss(choice);
        shown(Mailbox.class, p);
        return text;
    }

    /** The command on another thread (a dialog waits for its key); the dialog's text, closed with choice. */
    static String dialog(CommandItem command, CommandItem choice) throws InterruptedException {
        Thread t = new Thread(() -> controller.onCommand(new NotificationBase(command)));
        t.start();
        String text = answer(choice);
        t.join(5000);
        return text;
    }

    static AccountDefinitionForm form(int type) throws InterruptedException {
        Mailbox before = MailboxRegistry.getInstance().getCurrent();
        for (int i = 0; i < 150 && !(MailboxRegistry.getInstance().getCurrent() instanceof AccountDefinitionForm
                && MailboxRegistry.getInstance().getCurrent() != before); i++) {
            if (i % 50 == 0) {
                controller.showAccountForm(type); // again when a screen that was on its way covered it
            }
            Thread.sleep(100);
        }
        return (AccountDefinitionForm) shown(AccountDefinitionForm.class, before);
    }

    static void type(AccountDefinitionForm form, TextArea field, String text) {
        field.updateText(text); // the phone's text editor's OK
        form.onShow();
    }

    /**
     * The free version keeps one account: the one before goes (a test that stands for Pro keeps it); then the
     * hosted mailbox is added through the Gmail form (type 3), the Facebook one (7) or the POP3/IMAP one (6). True once the account
     * list shows it, its inbox holds atLeast mails and, where mail is awaited, its sync is steady.
     */
    public static boolean register(int type, String user, String password, int atLeast) throws InterruptedException {
        if (!MiravioMIDlet.s_isProLicenseExist) {
            AccountManager.clearAccounts();
        }
        AccountDefinitionForm form = form(type);
        type(form, type == 3 || type == 7 ? form.usernameField : form.emailAddress, user);
        type(form, form.passwordField, password);
        int rounds = steady; // from here on, the new account's
        form.fire(Constants.NEXT);
        shown(Mailbox.class, form); // the account list, or a dialog over it
        // where mail is awaited, also its sync's steady state: a round still on its way meets the account the next register removes
        return until(() -> AccountManager.getInstance().getMessagesOfType(1).size() >= atLeast && (atLeast == 0 || steady > rounds));
    }

    /** A mail from the current account, as the composer's Send hands it on. */
    static void send(String to, String subject, String body) {
        AccountManager.getInstance().sendMail(new MailComposer("Miravio", "", new String[] {to}, new String[0],
                subject, body, null, 0L, new CommandItem[0]));
    }

    public static String title(Mailbox m) {
        return m.getTitleBar().getText();
    }
}
