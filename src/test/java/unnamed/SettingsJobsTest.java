package unnamed;

import static org.junit.Assert.*;
import static unnamed.Constants.*;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;

import com.miravio.ui.midlets.MiravioMIDlet;
import com.miravio.utils.AppConfig;
import com.sun.net.httpserver.HttpServer;

import stub.mail.MailService;

/** Settings, about, update, error and exit jobs, driven by their screens' commands and list rows. */
public class SettingsJobsTest {
    private static final String NEWER = "New Version=1.0.1,LOCATION=http://h/m.jad,GMAIL=1";
    private static MailService service;
    private static MainController controller;
    private static MicroEmulator phone;
    private static HttpServer http; // serves the service list
    private static volatile String services, opened;
    private static volatile boolean exited;

    @BeforeClass
    public static void start() throws Exception {
        service = TestClient.start();
        controller = TestClient.controller;
        assertTrue(TestClient.register("alice@mail.example", "alice123", 1));
        AppConfig.appVersion = "1.0.0";
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", ex -> {
            ex.sendResponseHeaders(200, services.length());
            ex.getResponseBody().write(services.getBytes());
            ex.close();
        });
        http.start();
        // the phone: UpdateURL names that list; the URL opened and the exit are recorded
        phone = MIDletBridge.getMicroEmulator();
        MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(MicroEmulator.class.getClassLoader(),
                new Class[] {MicroEmulator.class}, (p, m, a) -> {
                    String n = m.getName();
                    if (n.equals("getAppProperty") && "UpdateURL".equals(a[0])) {
                        return "http://127.0.0.1:" + http.getAddress().getPort() + "/?version=";
                    } else if (n.equals("platformRequest")) {
                        opened = (String) a[0];
                        return false;
                    } else if (n.equals("notifyDestroyed")) {
                        exited = true;
                        throw new IllegalStateException();
                    }
                    return m.invoke(phone, a);
                }));
        field(MiravioMIDlet.class, "instance").set(null, new MiravioMIDlet());
        RecordStoreWrapper sig = Storage.open("MiraVioSignature", true); // as MainController.start2 makes it
        sig.addRecord(new byte[] {0}, 1);
        sig.addRecord(new byte[0], 0);
        sig.close();
    }

    @AfterClass
    public static void stop() throws Exception {
        MIDletBridge.setMicroEmulator(phone);
        field(MiravioMIDlet.class, "instance").set(null, null);
        http.stop(0);
        TestClient.stop(service);
    }

    private static Field field(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    private static Component item(int i) {
        return controller.currentScreen.getContainer().getComponent(i);
    }

    private static ListView list() {
        return (ListView) (item(0) instanceof ListView ? item(0) : item(1));
    }

    private static Object binder() throws Exception {
        return field(ListView.class, "listener").get(list());
    }

    private static Account account() {
        return AccountManager.getInstance().getCurrentAccount();
    }

    private static void command(CommandItem c) {
        controller.onCommand(new NotificationBase(c));
    }

    private static void fire(int row) {
        list().setSelectedIndex(row);
        list().fireAction();
    }

    private static String row(int row) {
        return ((FormField) list().getModel().getItem(row)).getText();
    }

    /** The user picks these options in the row's editor and presses OK. */
    private static void choose(int row, int... values) throws Exception {
        FormField f = (FormField) list().getModel().getItem(row);
        f.values = values;
        field(FormField.class, "listener").set(f, ((FieldBinder) binder()).listenerOf(f));
        f.run();
    }

    private static Mailbox shown() {
        return MailboxRegistry.getInstance().getCurrentMailbox();
    }

    /** Answers the next dialog with choice: "title: text", null when none came in 10 s. */
    private static String dialog(CommandItem choice) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            Mailbox m = shown();
            if (m instanceof Panel) {
                ((Panel) m).dismiss(choice);
                while (shown() == m) {
                    Thread.sleep(20);
                }
                return m.getTitleBar().getText() + ": " + ((TextArea) m.getContainer().getComponent(1)).getText();
            }
            Thread.sleep(50);
        }
        return null;
    }

    /** The update check: its dialog answered with choice, else null once the account types show. */
    private static String check(String answer, CommandItem choice) throws Exception {
        services = answer;
        ImapMailbox before = controller.currentScreen;
        new UpdateChecker();
        for (int i = 0; i < 100 && (controller.currentScreen == before || !(item(0) instanceof Widget)); i++) {
            if (shown() instanceof Panel) {
                return dialog(choice);
            }
            Thread.sleep(50);
        }
        return null;
    }

    /** J30, J31: Settings, Rules, Inbox, Attachments. */
    @Test
    public void rulesAreKeptWithTheAccount() throws Exception {
        command(CMD_SETTINGS);
        fire(1);
        fire(0);
        choose(0, 3);
        choose(3, 2);
        assertEquals("Last week", row(0));
        command(CMD_RULES_BACK);
        fire(1);
        choose(0, 3);
        Account a = account();
        assertEquals(7, a.folderSettings[1].fetchFrom);
        assertEquals(50, a.folderSettings[1].keepLast);
        assertEquals(50, a.folderSettings[2].attachmentMaxSize);
    }

    /** J32, J33: cleanup schedule, new-mail notification; push settings. */
    @Test
    public void advancedAndPushSettingsAreKept() throws Exception {
        command(CMD_SETTINGS);
        fire(2);
        choose(0, 2);
        choose(1, 1);
        assertEquals(60, account().cleanupMinutes);
        assertEquals(1, Storage.open("AppProperties", false).getRecord(1)[0]);
        choose(1, 0); // no new-mail dialogs in the other tests
        command(CMD_PUSH); // active days (bit mask, Sunday first), power saving
        choose(0, 1, 2);
        choose(1, 2);
        assertEquals("Monday, Tuesday", row(0));
        assertEquals(6, account().activeDays);
        assertEquals(10, account().powerSaving);
    }

    /** J34: Private, Edit, Done keeps the typed signature; Default, Done drops it. */
    @Test
    public void privateSignatureIsKeptAndDefaultDropsIt() throws Exception {
        command(CMD_GENERAL);
        ActionListener general = (ActionListener) binder(); // also the screen's handler
        choose(0, 1);
        general.actionPerformed(new NotificationBase(CMD_EDIT_SIGNATURE_OFFLINE));
        ((TextArea) item(0)).setText("Regards, Alice");
        general.actionPerformed(new NotificationBase(CMD_SIGNATURE_DONE));
        assertEquals("Private", row(0));
        controller.showSignatureEditor(); // reads the store
        assertEquals("Regards, Alice", ((TextArea) item(0)).getText());
        command(CMD_GENERAL);
        general = (ActionListener) binder();
        choose(0, 0);
        general.actionPerformed(new NotificationBase(CMD_SIGNATURE_DONE));
        assertEquals("Default", row(0));
        assertEquals(0, Storage.open("MiraVioSignature", false).getRecord(1)[0]);
    }

    /** J25, J42: About shows version and build; Exit ends the suite. */
    @Test
    public void aboutShowsTheVersionAndExitEndsTheSuite() throws Exception {
        new Thread(() -> command(CMD_ABOUT)).start();
        assertTrue(dialog(CMD_OK).contains("Ver 1.0 Build 0 (Beta)"));
        exited = false;
        try {
            command(CMD_EXIT);
        } catch (IllegalStateException e) {
        }
        assertTrue(exited);
    }

    /** J26, J37: only a newer version is offered, once a day; Download opens it and exits. No service: not available. */
    @Test
    public void updateCheck() throws Exception {
        Storage.delete("Update"); // no check yet today
        AppConfig.appVersion = "2.0.5";
        assertNull(check("New Version=1.9.9,GMAIL=1", CMD_LATER));
        AppConfig.appVersion = "1.0.0";
        exited = false;
        assertTrue(check(NEWER, CMD_DOWNLOAD).contains("new version"));
        for (int i = 0; i < 50 && !exited; i++) {
            Thread.sleep(50);
        }
        assertEquals("http://h/m.jad", opened);
        assertTrue(exited);
        assertNull(check(NEWER, CMD_LATER));
        assertTrue(binder() instanceof AccountTypesBinder);
        assertEquals("Information: Service is not available.", check("New Version=1.0.0,", CMD_OK)); // J37
    }

    /** J36: the service refuses the mail password; Help shows the error again. */
    @Test
    public void refusedLoginIsShownAndHelpRepeatsIt() throws Exception {
        Account alice = account();
        AccountManager.getInstance().registerAccount(TestClient.gmail("bob@mail.example", "wrong"));
        String error = dialog(CMD_OK);
        assertEquals("Error: Login failed: invalid credentials", error);
        new Thread(() -> command(HELP)).start();
        assertEquals(error, dialog(CMD_OK));
        AccountManager.clearCache(); // bob
        AccountManager.getInstance().setCurrentAccount(alice);
    }
}
