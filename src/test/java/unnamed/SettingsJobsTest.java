package unnamed;

import static org.junit.Assert.*;
import static unnamed.Constants.*;
import static unnamed.TestClient.answer;
import static unnamed.TestClient.until;

import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;

import com.sun.net.httpserver.HttpServer;

import stub.mail.MailService;

/** Settings, about, update and exit jobs, driven by their screens' commands and list rows. */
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
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", ex -> {
            ex.sendResponseHeaders(200, services.length());
            ex.getResponseBody().write(services.getBytes());
            ex.close();
        });
        http.start();
        services = "New Version=1.0.0,GMAIL=1";
        service = TestClient.start("UpdateURL: http://127.0.0.1:" + http.getAddress().getPort() + "/?version=");
        controller = TestClient.controller;
        assertTrue(TestClient.register(3, "alice@mail.example", "alice123", 1));
        // the phone: the URL opened and the exit are recorded
        phone = MIDletBridge.getMicroEmulator();
        MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(MicroEmulator.class.getClassLoader(),
                new Class[] {MicroEmulator.class}, (p, m, a) -> {
                    if (m.getName().equals("platformRequest")) {
                        opened = (String) a[0];
                        return false;
                    } else if (m.getName().equals("notifyDestroyed")) {
                        exited = true;
                        throw new IllegalStateException();
                    }
                    return m.invoke(phone, a);
                }));
    }

    @AfterClass
    public static void stop() throws Exception {
        MIDletBridge.setMicroEmulator(phone);
        http.stop(0);
        service.stop();
    }

    private static Component item(int i) {
        return controller.currentScreen.getContainer().getChild(i);
    }

    private static ListView list() {
        return (ListView) (item(0) instanceof ListView ? item(0) : item(1));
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
        TestClient.edit(list(), row, null, values);
    }

    /** The update check: its dialog's text, answered with choice, else null once the account types show. */
    private static String check(String answer, CommandItem choice) throws Exception {
        services = answer;
        ImapMailbox before = controller.currentScreen;
        new UpdateChecker();
        for (int i = 0; i < 100 && (controller.currentScreen == before || !TestClient.accountTypesShown()); i++) {
            if (MailboxRegistry.getInstance().getCurrent() instanceof Panel) {
                return answer(choice);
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
        assertTrue(until(() -> account().folderSettings[1].keepLast == 50));
        assertEquals("Last week", row(0));
        assertEquals(7, account().folderSettings[1].fetchFrom);
        command(CMD_RULES_BACK);
        fire(1);
        choose(0, 3);
        assertTrue(until(() -> account().folderSettings[2].attachmentMaxSize == 50));
    }

    /** J32, J33: cleanup schedule, new-mail notification; push settings. */
    @Test
    public void advancedAndPushSettingsAreKept() throws Exception {
        command(CMD_SETTINGS);
        fire(2);
        choose(0, 2);
        assertTrue(until(() -> account().cleanupMinutes == 60));
        choose(1, 1);
        assertTrue(until(() -> Storage.open("AppProperties", false).getRecord(1)[0] == 1));
        choose(1, 0); // no new-mail dialogs in the other tests
        command(CMD_PUSH); // active days (bit mask, Sunday first), power saving
        choose(0, 1, 2);
        choose(1, 2);
        assertTrue(until(() -> account().powerSaving == 10));
        assertEquals("Monday, Tuesday", row(0));
        assertEquals(6, account().activeDays);
    }

    /** J34: Private, Edit, Done keeps the typed signature; Default, Done drops it. */
    @Test
    public void privateSignatureIsKeptAndDefaultDropsIt() throws Exception {
        command(CMD_GENERAL);
        choose(0, 1);
        assertTrue(until(() -> TestClient.first(controller.currentScreen) == CMD_EDIT_SIGNATURE_OFFLINE));
        controller.currentScreen.fire(CMD_EDIT_SIGNATURE_OFFLINE);
        ((TextArea) item(0)).setText("Regards, Alice");
        controller.currentScreen.fire(CMD_SIGNATURE_DONE);
        assertEquals("Private", row(0));
        controller.showSignatureEditor(); // reads the store
        assertEquals("Regards, Alice", ((TextArea) item(0)).getText());
        command(CMD_GENERAL);
        choose(0, 0);
        assertTrue(until(() -> TestClient.first(controller.currentScreen) == CMD_EDIT_SIGNATURE));
        controller.currentScreen.fire(CMD_SIGNATURE_DONE);
        assertEquals("Default", row(0));
        assertEquals(0, Storage.open("MiraVioSignature", false).getRecord(1)[0]);
    }

    /** J25, J42: About shows version and build; Exit ends the suite. */
    @Test
    public void aboutShowsTheVersionAndExitEndsTheSuite() throws Exception {
        new Thread(() -> command(CMD_ABOUT)).start();
        assertTrue(answer(CMD_OK).contains("Ver 1.0 Build 0 (Beta)"));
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
        assertNull(check("New Version=0.9.9,GMAIL=1", CMD_LATER));
        exited = false;
        assertTrue(check(NEWER, CMD_DOWNLOAD).contains("new version"));
        assertTrue(until(() -> exited));
        assertEquals("http://h/m.jad", opened);
        assertNull(check(NEWER, CMD_LATER));
        assertEquals("Service is not available.", check("New Version=1.0.0,", CMD_OK)); // J37
    }
}
