package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stub.mail.MailService;

/** The mail jobs of the sync core against the stand-in service, driven through AccountManager as MainController drives it. */
public class SyncTest {
    private static MailService service;

    @BeforeClass
    public static void start() throws Exception {
        service = TestClient.start();
    }

    @AfterClass
    public static void stop() throws Exception {
        TestClient.stop(service);
    }

    /** The mails of a folder of the current account (1 inbox, 3 sent) once it holds atLeast of them. */
    private static Vector folder(int id, int atLeast) throws InterruptedException {
        Vector mails = new Vector();
        for (int i = 0; i < 100 && mails.size() < atLeast; i++) {
            Thread.sleep(200);
            mails = AccountManager.getInstance().getMessagesOfType(id);
        }
        return mails;
    }

    private static String subjects(Vector mails) {
        String subjects = "";
        for (int i = 0; i < mails.size(); i++) {
            subjects += ((MailEntry) mails.elementAt(i)).mail.signature + ";";
        }
        return subjects;
    }

    @Test
    public void newAccountSyncsItsInbox() throws Exception {
        AccountManager manager = AccountManager.getInstance();
        manager.registerAccount(TestClient.gmail("alice@mail.example", "alice123"));
        Vector mails = folder(1, 2);
        assertEquals(2, mails.size());
        String subjects = subjects(mails);
        assertTrue(subjects, subjects.indexOf("Lunch on Friday?") >= 0 && subjects.indexOf("Welcome to Miravio") >= 0);
        assertEquals("alice123", manager.getCurrentAccount().password);
    }

    @Test
    public void sentMailIsFiledAndDelivered() throws Exception {
        AccountManager manager = AccountManager.getInstance();
        manager.registerAccount(TestClient.gmail("carol@corp.example", "carol123"));
        folder(1, 1);
        manager.sendMail(new MailComposer("Miravio", "", new String[] {"bob@mail.example"}, new String[0],
                "Minutes", "The minutes of Monday.", null, 0L, new CommandItem[0]));
        assertEquals("Minutes;", subjects(folder(3, 1)));

        manager.registerAccount(TestClient.gmail("bob@mail.example", "bob123"));
        assertTrue(subjects(folder(1, 2)).indexOf("Minutes;") >= 0);
    }

    @Test
    public void draftIsKeptInDrafts() throws Exception {
        AccountManager manager = AccountManager.getInstance();
        manager.registerAccount(TestClient.gmail("carol@corp.example", "carol123"));
        folder(1, 1);
        manager.composeAndSend(new MailComposer("Miravio", "", new String[] {"bob@mail.example"}, new String[0],
                "Plan", "Half done.", null, 0L, new CommandItem[0]));
        assertEquals("Plan;", subjects(folder(4, 1)));
    }

    @Test
    public void attachmentIsFetchedWhenOpened() throws Exception {
        AccountManager.getInstance().registerAccount(TestClient.gmail("bob@mail.example", "bob123"));
        Vector mails = folder(1, 1);
        MailEntry agenda = (MailEntry) mails.elementAt(0);
        for (int i = 1; i < mails.size() && agenda.mail.children.length == 0; i++) {
            agenda = (MailEntry) mails.elementAt(i);
        }
        assertEquals("Agenda for Monday", agenda.mail.signature);
        AttachmentViewer viewer = new AttachmentViewer(agenda, 0);
        for (int i = 0; i < 100 && viewer.attachment == null; i++) {
            Thread.sleep(200);
        }
        assertTrue(new String(viewer.attachment.data).startsWith("Agenda"));
    }

    @Test
    public void readMarkReachesTheService() throws Exception {
        AccountManager manager = AccountManager.getInstance();
        manager.registerAccount(TestClient.gmail("carol@corp.example", "carol123"));
        MailEntry lunch = (MailEntry) folder(1, 1).elementAt(0);
        assertEquals(0, lunch.mail.version & 2);
        // as MainController.markRead: flag it locally, then queue it for the service
        ItemKey account = new ItemKey();
        account.localId = manager.currentItemKey.localId;
        account.type = 9;
        manager.setFlag(lunch.key, lunch.mail, true);
        AccountManager.getEngine().handleEvent(lunch.key, account);
        Thread.sleep(2000);

        // the same mailbox added again gets the mail as read
        manager.registerAccount(TestClient.gmail("carol@corp.example", "carol123"));
        assertEquals(2, ((MailEntry) folder(1, 1).elementAt(0)).mail.version & 2);
    }

    @Test
    public void disconnectedAccountSyncsAgainWhenConnected() throws Exception {
        AccountManager manager = AccountManager.getInstance();
        manager.registerAccount(TestClient.gmail("alice@mail.example", "alice123"));
        folder(1, 2);
        Account alice = manager.getCurrentAccount();

        manager.registerAccount(TestClient.gmail("bob@mail.example", "bob123"));
        folder(1, 1);
        manager.sendMail(new MailComposer("Miravio", "", new String[] {"alice@mail.example"}, new String[0],
                "While away", "Read this later.", null, 0L, new CommandItem[0]));
        folder(3, 1);

        manager.setCurrentAccount(alice);
        AccountManager.stopAccount(); // wakes the controller, which stays off line
        Thread.sleep(1500);
        assertEquals(-1, subjects(manager.getMessagesOfType(1)).indexOf("While away"));
        AccountManager.startAccount();
        assertTrue(subjects(folder(1, 3)).indexOf("While away;") >= 0);
    }

    @Test
    public void mailDeletedOnMobileAndPcIsDeletedAtTheService() throws Exception {
        AccountManager manager = AccountManager.getInstance();
        manager.registerAccount(TestClient.gmail("dave@mail.example", "dave123"));
        Account dave = manager.getCurrentAccount();
        dave.folderSettings[1].deletePolicy = 1; // "Mobile & PC"
        AccountManager.deleteAccount(dave); // as the mail settings keep it
        Thread.sleep(1500); // its folders arrive
        for (int i = 0; i < 2; i++) {
            manager.sendMail(new MailComposer("Miravio", "", new String[] {"dave@mail.example"}, new String[0],
                    "Note " + i, "To self.", null, 0L, new CommandItem[0]));
        }
        MailEntry note = (MailEntry) folder(1, 2).elementAt(0);
        // as MainController DELETE on the folder screen
        note.key.state = 3;
        manager.updateItem(note.key);
        Thread.sleep(2000);

        manager.registerAccount(TestClient.gmail("dave@mail.example", "dave123"));
        String subjects = subjects(folder(1, 1));
        assertTrue(subjects, subjects.startsWith("Note ") && subjects.indexOf(note.mail.signature) < 0);
    }

    @Test
    public void syncNowFetchesMailThatCameMeanwhile() throws Exception {
        AccountManager manager = AccountManager.getInstance();
        manager.registerAccount(TestClient.gmail("bob@mail.example", "bob123"));
        folder(1, 1);
        Account bob = manager.getCurrentAccount(); // its controller now sleeps until woken
        manager.registerAccount(TestClient.gmail("alice@mail.example", "alice123"));
        folder(1, 2);
        manager.sendMail(new MailComposer("Miravio", "", new String[] {"bob@mail.example"}, new String[0],
                "Ping", "", null, 0L, new CommandItem[0]));
        Thread.sleep(1500);
        manager.setCurrentAccount(bob);
        AccountManager.resetState(); // MainController "Sync now"
        String subjects = "";
        for (int i = 0; i < 50 && subjects.indexOf("Ping;") < 0; i++) {
            Thread.sleep(200);
            subjects = subjects(manager.getMessagesOfType(1));
        }
        assertTrue(subjects, subjects.indexOf("Ping;") >= 0);
    }

    @Test
    public void trafficCountersCountTheBytesSentAndReceived() throws Exception {
        AccountManager manager = AccountManager.getInstance();
        manager.registerAccount(TestClient.gmail("carol@corp.example", "carol123"));
        folder(1, 1);
        ItemStore store = new ItemStore(manager.currentItemKey.localId);
        TimingStats before = store.getEntries();
        String noise = new java.math.BigInteger(32000, new java.util.Random(5)).toString(36); // over 4 KB zipped
        manager.sendMail(new MailComposer("Miravio", "", new String[] {"nobody@mail.example"}, new String[0],
                "Noise", noise, null, 0L, new CommandItem[0]));
        TimingStats after = store.getEntries();
        for (int i = 0; i < 50 && (after.max - before.max < 4000 || after.last == before.last); i++) {
            Thread.sleep(200);
            after = store.getEntries();
        }
        long sent = after.max - before.max;
        long received = after.last - before.last;
        assertTrue(sent + " sent, " + received + " received", sent > 4000 && received > 0 && received < sent);
    }

    /** The sync loop's retry rule: more than five failed syncs in a row start a ten-minute backoff. */
    @Test
    public void failedSyncsInARowStartABackoffThatEnds() throws Exception {
        Account stopped = TestClient.gmail("alice@mail.example", "alice123");
        stopped.flags = 0; // its loop only waits: the test drives the rule
        ItemKey root = new ItemKey();
        root.localId = 15794999L; // no such account
        SyncController controller = new SyncController(AccountManager.getEngine(), root, "", stopped);
        java.lang.reflect.Method check = SyncController.class.getDeclaredMethod("checkBackoff");
        java.lang.reflect.Field lastError = SyncController.class.getDeclaredField("lastError");
        java.lang.reflect.Field backoffStart = SyncController.class.getDeclaredField("backoffStart");
        java.lang.reflect.AccessibleObject.setAccessible(new java.lang.reflect.AccessibleObject[] {check, lastError, backoffStart}, true);
        for (int i = 0; i < 12; i++) {
            // five failed syncs, one without error (the count starts again), six failed ones
            lastError.set(controller, i == 5 ? "" : "Network error sAcks is null");
            assertEquals(false, check.invoke(controller));
        }
        assertEquals(true, check.invoke(controller)); // backing off: no sync
        backoffStart.set(controller, System.currentTimeMillis() - 10 * 60 * 1000 - 1);
        assertEquals(false, check.invoke(controller)); // ten minutes on: syncing again
        controller.disconnect();
    }

    @Test
    public void scheduledCleanupDropsMailOlderThanTheRulesAndKeepsTheLast() throws Exception {
        AccountManager manager = AccountManager.getInstance();
        manager.registerAccount(TestClient.gmail("bob@mail.example", "bob123"));
        folder(1, 1);
        for (int i = 0; i < 2; i++) {
            Thread.sleep(1100); // a second apart
            manager.sendMail(new MailComposer("Miravio", "", new String[] {"bob@mail.example"}, new String[0],
                    i == 0 ? "Fresh news" : "Latest news", "Today.", null, 0L, new CommandItem[0]));
        }
        Thread.sleep(1500);

        Account bob = TestClient.gmail("bob@mail.example", "bob123");
        bob.cleanupMinutes = 5; // "Every 5 minutes"
        bob.folderSettings[1].cleanupOlderThan = 7; // "1 week"; the stand-in's mails are from 2009
        SyncController.lastCleanupTime = 0;
        manager.registerAccount(bob);
        String subjects = "";
        for (int i = 0; i < 50 && (subjects.indexOf("Fresh news") < 0 || subjects.indexOf("Agenda") >= 0); i++) {
            Thread.sleep(200);
            subjects = subjects(manager.getMessagesOfType(1));
        }
        assertTrue(subjects, subjects.indexOf("Fresh news;") >= 0 && subjects.indexOf("Agenda") < 0);

        bob = manager.getCurrentAccount();
        bob.folderSettings[1].keepLast = 1;
        SyncController.lastCleanupTime = 0;
        AccountManager.deleteAccount(bob); // saved as the settings screens save it
        for (int i = 0; i < 50 && manager.getMessagesOfType(1).size() > 1; i++) {
            Thread.sleep(200);
        }
        assertEquals("Latest news;", subjects(manager.getMessagesOfType(1)));
    }

    @Test
    public void wrongMailPasswordIsALoginFailure() throws Exception {
        Constants.loginFailed = false;
        AccountManager.getInstance().registerAccount(TestClient.gmail("bob@mail.example", "wrong"));
        for (int i = 0; i < 100 && !Constants.loginFailed; i++) {
            Thread.sleep(200);
        }
        assertTrue(Constants.loginFailed);
    }
}
