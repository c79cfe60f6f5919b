package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.miravio.ui.midlets.MiravioMIDlet;

import stub.mail.MailService;

/** The sync rules of the mail core against the stand-in service, driven through AccountManager as MainController drives it. */
public class SyncTest {
    private static MailService service;

    @BeforeClass
    public static void start() throws Exception {
        service = TestClient.start();
    }

    @AfterClass
    public static void stop() throws Exception {
        service.stop();
    }

    /** The mails of a folder of the current account (1 inbox, 3 sent) once it holds atLeast of them. */
    private static Vector folder(int id, int atLeast) throws InterruptedException {
        TestClient.until(() -> AccountManager.getInstance().getMessagesOfType(id).size() >= atLeast);
        return AccountManager.getInstance().getMessagesOfType(id);
    }

    private static String subjects(Vector mails) {
        String subjects = "";
        for (int i = 0; i < mails.size(); i++) {
            subjects += ((MailEntry) mails.elementAt(i)).mail.subject + ";";
        }
        return subjects;
    }

    @Test
    public void disconnectedAccountSyncsAgainWhenConnected() throws Exception {
        MiravioMIDlet.s_isProLicenseExist = true; // only a test stands for a paid licence: two accounts
        try {
            AccountManager manager = AccountManager.getInstance();
            assertTrue(TestClient.register(3, "alice@mail.example", "alice123", 2));
            Account alice = manager.getCurrentAccount();
            assertTrue(TestClient.register(3, "bob@mail.example", "bob123", 1));
            TestClient.send("alice@mail.example", "While away", "Read this later.");
            folder(3, 1);
            manager.setCurrentAccount(alice);
            AccountManager.stopAccount(); // wakes the controller, which stays off line
            Thread.sleep(1500);
            assertEquals(-1, subjects(manager.getMessagesOfType(1)).indexOf("While away"));
            AccountManager.startAccount();
            assertTrue(subjects(folder(1, 3)).indexOf("While away;") >= 0);
        } finally {
            MiravioMIDlet.s_isProLicenseExist = false;
        }
    }

    @Test
    public void mailDeletedOnMobileAndPcIsDeletedAtTheService() throws Exception {
        AccountManager manager = AccountManager.getInstance();
        assertTrue(TestClient.register(3, "bob@mail.example", "bob123", 1));
        Account bob = manager.getCurrentAccount();
        bob.folderSettings[1].deletePolicy = 1; // "Mobile & PC"
        AccountManager.saveAccount(bob); // as the mail settings keep it
        for (int i = 0; i < 2; i++) {
            TestClient.send("bob@mail.example", "Note " + i, "To self.");
        }
        MailEntry note = (MailEntry) folder(1, 3).elementAt(0);
        // as MainController DELETE on the folder screen
        note.key.state = 3;
        manager.deleteItem(note.key);
        assertTrue(TestClient.until(() -> TestClient.stored(note.key) == null)); // the service has acknowledged the delete
        TestClient.register(3, "bob@mail.example", "bob123", 2); // the same mailbox added again
        String subjects = subjects(manager.getMessagesOfType(1));
        assertTrue(subjects, subjects.indexOf("Note ") >= 0 && subjects.indexOf(note.mail.subject) < 0);
    }

    @Test
    public void deleteWhileTheServiceIsDownReachesItOnceItIsBack() throws Exception {
        int port = service.getPort();
        service.stop();
        System.setProperty("stub.mail.data", java.nio.file.Files.createTempDirectory(new java.io.File("target")
                .getAbsoluteFile().toPath(), "data").toString()); // the service keeps its state across its restart
        service = MailService.start(port);
        AccountManager manager = AccountManager.getInstance();
        assertTrue(TestClient.register(3, "bob@mail.example", "bob123", 1));
        Account bob = manager.getCurrentAccount();
        bob.folderSettings[1].deletePolicy = 1; // "Mobile & PC"
        AccountManager.saveAccount(bob);
        TestClient.send("bob@mail.example", "To delete", "To self.");
        MailEntry mail = (MailEntry) folder(1, 2).elementAt(0);
        Thread.sleep(1000);
        service.stop();
        mail.key.state = 3; // DELETE on the folder screen while off line: its round fails
        manager.deleteItem(mail.key);
        Thread.sleep(1000);
        service = MailService.start(port);
        System.clearProperty("stub.mail.data");
        assertTrue(TestClient.until(() -> TestClient.stored(mail.key) == null)); // the controller tried again
    }

    /** The ISP look-up as MailboxChecker makes it, from a server that answers without a length, then with an error page. */
    @Test
    public void lookupReadsAnAnswerWithoutLengthAndTakesNoErrorPage() throws Exception {
        com.sun.net.httpserver.HttpServer isp = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        isp.createContext("/", ex -> {
            boolean error = ex.getRequestURI().getQuery().endsWith("down.example");
            ex.sendResponseHeaders(error ? 500 : 200, 0); // 0: chunked, no Content-Length
            ex.getResponseBody().write((error ? "Internal error" : "imap.isp.example,smtp.isp.example,1,0,0,0,1,0").getBytes());
            ex.close();
        });
        isp.start();
        try {
            String url = "http://127.0.0.1:" + isp.getAddress().getPort() + "/ISPdb.jsp?domain=";
            CommaSeparatedFields found = new CommaSeparatedFields(url + "isp.example");
            assertEquals("imap.isp.example", found.getFields()[0]);
            assertTrue(new CommaSeparatedFields(url + "down.example").validationFailed); // the user types the servers
        } finally {
            isp.stop(0);
        }
    }

    /** A password request (PRIVATE_DATA) that more records of the answer follow, as processPacketCommand parses it. */
    @Test
    public void passwordRequestIsTakenWhereRecordsFollowIt() {
        byte[] answer = new byte[8 + 12 + 40]; // record length and type; sequence, packet type 6, flags; 40 bytes of records
        com.miravio.utils.ByteCodec.writeInt(answer, 6, 12);
        Packet request = new Packet();
        assertTrue(request.parse(answer, 8) >= 0);
        assertEquals(6, request.type);
    }

    @Test
    public void syncNowFetchesMailThatCameMeanwhile() throws Exception {
        MiravioMIDlet.s_isProLicenseExist = true; // only a test stands for a paid licence: two accounts
        try {
            AccountManager manager = AccountManager.getInstance();
            assertTrue(TestClient.register(3, "bob@mail.example", "bob123", 1));
            Account bob = manager.getCurrentAccount(); // its controller now sleeps until woken
            assertTrue(TestClient.register(3, "alice@mail.example", "alice123", 2));
            TestClient.send("bob@mail.example", "Ping", "");
            folder(3, 1); // sent: the service has it for bob
            manager.setCurrentAccount(bob);
            AccountManager.resetState(); // MainController "Sync now"
            String subjects = subjects(folder(1, 2));
            assertTrue(subjects, subjects.indexOf("Ping;") >= 0);
        } finally {
            MiravioMIDlet.s_isProLicenseExist = false;
        }
    }

    @Test
    public void trafficCountersCountTheBytesSentAndReceived() throws Exception {
        AccountManager manager = AccountManager.getInstance();
        assertTrue(TestClient.register(3, "carol@corp.example", "carol123", 1));
        ItemStore store = new ItemStore(manager.currentItemKey.localId);
        TimingStats before = store.getTimingStats();
        String noise = new java.math.BigInteger(32000, new java.util.Random(5)).toString(36); // over 4 KB zipped
        TestClient.send("dave@mail.example", "Noise", noise);
        TimingStats[] after = new TimingStats[1];
        TestClient.until(() -> (after[0] = store.getTimingStats()).bytesUploaded - before.bytesUploaded >= 4000 && after[0].bytesDownloaded != before.bytesDownloaded);
        long sent = after[0].bytesUploaded - before.bytesUploaded;
        long received = after[0].bytesDownloaded - before.bytesDownloaded;
        assertTrue(sent + " sent, " + received + " received", sent > 4000 && received > 0 && received < sent);
    }

    @Test
    public void scheduledCleanupDropsMailOlderThanTheRulesAndKeepsTheLast() throws Exception {
        AccountManager manager = AccountManager.getInstance();
        assertTrue(TestClient.register(3, "bob@mail.example", "bob123", 1));
        int[] rounds = new int[1];
        for (int i = 0; i < 2; i++) {
            Thread.sleep(1100); // a second apart
            rounds[0] = TestClient.steady;
            TestClient.send("bob@mail.example", i == 0 ? "Fresh news" : "Latest news", "Today.");
        }
        // the settings are saved once the round that brought the last one has ended, not while one is built
        TestClient.until(() -> subjects(manager.getMessagesOfType(1)).indexOf("Latest news;") >= 0 && TestClient.steady > rounds[0]);
        MailEntry agenda = (MailEntry) folder(1, 3).lastElement(); // the oldest

        Account bob = manager.getCurrentAccount();
        bob.cleanupMinutes = 5; // "Every 5 minutes"
        bob.folderSettings[1].cleanupOlderThan = 7; // "1 week"; the stand-in's mails are from 2009
        SyncController.lastCleanupTime = 0;
        AccountManager.saveAccount(bob); // saved as the settings screens save it
        String[] subjects = new String[1];
        TestClient.until(() -> (subjects[0] = subjects(manager.getMessagesOfType(1))).indexOf("Agenda") < 0);
        assertTrue(subjects[0], subjects[0].indexOf("Fresh news;") >= 0 && subjects[0].indexOf("Agenda") < 0);

        bob.folderSettings[1].keepLast = 1;
        SyncController.lastCleanupTime = 0;
        AccountManager.saveAccount(bob);
        TestClient.until(() -> manager.getMessagesOfType(1).size() == 1);
        assertEquals("Latest news;", subjects(manager.getMessagesOfType(1)));
        // the viewer still open on the mail cleaned up asks for its attachment as ConnectThread does: no answer for it
        ItemKey part = new ItemKey();
        part.parentId = agenda.key.localId;
        part.localId = agenda.mail.children[0].value;
        part.type = 6;
        part.state = 4;
        Thread viewer = new Thread(() -> AccountManager.getEngineItem(part));
        viewer.start();
        viewer.join(10000);
        assertTrue("attachment request still waits", !viewer.isAlive());
    }
}
