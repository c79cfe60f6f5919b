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
    public void wrongMailPasswordIsALoginFailure() throws Exception {
        Constants.loginFailed = false;
        AccountManager.getInstance().registerAccount(TestClient.gmail("bob@mail.example", "wrong"));
        for (int i = 0; i < 100 && !Constants.loginFailed; i++) {
            Thread.sleep(200);
        }
        assertTrue(Constants.loginFailed);
    }
}
