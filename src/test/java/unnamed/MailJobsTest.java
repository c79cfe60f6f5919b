package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stub.mail.MailService;

/** The mail screens' jobs, driven by the commands the screens give MainController, against the stand-in service. */
public class MailJobsTest {
    private static MailService service;
    private static MainController controller;

    @BeforeClass
    public static void start() throws Exception {
        service = TestClient.start();
        controller = TestClient.controller;
    }

    @AfterClass
    public static void stop() throws Exception {
        TestClient.stop(service);
    }

    /** Adds the hosted account as the Gmail form does and shows its inbox once the sync has filed atLeast mails. */
    private static FolderState inbox(String user, String password, int atLeast) throws InterruptedException {
        TestClient.register(user, password, atLeast);
        AccountManager.getInstance().syncMode = 1;
        controller.showInboxScreen();
        FolderState state = controller.getScreenCache();
        for (int i = 0; i < 50 && !state.loaded; i++) {
            Thread.sleep(100);
        }
        return state;
    }

    private static int indexOf(FolderState state, String subject) {
        for (int i = 0; i < state.size(); i++) {
            if (((MailEntry) state.getItem(i)).mail.signature.equals(subject)) {
                return i;
            }
        }
        return -1;
    }

    private static String subjects(Vector mails) {
        String subjects = "";
        for (int i = 0; i < mails.size(); i++) {
            subjects += ((MailEntry) mails.elementAt(i)).mail.signature + ";";
        }
        return subjects;
    }

    private static MailEntry shown() {
        return ((MailViewScreen) controller.currentScreen).getConfig2();
    }

    /** J13, J14, J20: FIRE opens the selected mail read, Next/Previous walk the folder, Delete drops the mail and returns to the folder. */
    @Test
    public void openWalkAndDeleteAMail() throws Exception {
        FolderState state = inbox("alice@mail.example", "alice123", 2);
        state.setSelectedIndex(0);
        controller.onCommand(new NotificationBase(new CommandItem("", 6, (byte) 0)));
        MailEntry first = shown();
        assertEquals(((MailEntry) state.getItem(0)).mail.signature, first.mail.signature);
        assertEquals(2, first.mail.version & 2);

        controller.onCommand(new NotificationBase(Constants.NEXT_MAIL));
        assertEquals(((MailEntry) state.getItem(1)).mail.signature, shown().mail.signature);
        controller.onCommand(new NotificationBase(Constants.PREVIOUS_MAIL));
        assertEquals(first.mail.signature, shown().mail.signature);

        controller.onCommand(new NotificationBase(Constants.DELETE_MAIL));
        assertTrue(controller.currentScreen instanceof MailFolderScreen);
        assertEquals(-1, subjects(AccountManager.getInstance().getMessagesOfType(1)).indexOf(first.mail.signature + ";"));
    }

    /** J17, J18: Reply fills the composer from the mail; Send files it in Sent and the service delivers it to the sender's inbox. */
    @Test
    public void replyIsSentAndDelivered() throws Exception {
        FolderState state = inbox("bob@mail.example", "bob123", 1);
        state.setSelectedIndex(indexOf(state, "Agenda for Monday"));
        controller.onCommand(new NotificationBase(Constants.REPLY));
        MailComposer composer = (MailComposer) controller.currentScreen;
        assertEquals("Re: Agenda for Monday", composer.subjectField.getText());
        assertTrue(composer.toField.getText(), composer.toField.getText().indexOf("alice@mail.example") >= 0);

        controller.onCommand(new NotificationBase(Constants.CMD_SEND));
        assertTrue(controller.currentScreen instanceof MailFolderScreen);
        Vector sent = new Vector();
        for (int i = 0; i < 100 && sent.size() == 0; i++) {
            Thread.sleep(200);
            sent = AccountManager.getInstance().getMessagesOfType(3);
        }
        assertEquals("Re: Agenda for Monday;", subjects(sent));

        inbox("alice@mail.example", "alice123", 1);
        String inbox = "";
        for (int i = 0; i < 100 && inbox.indexOf("Re: Agenda for Monday;") < 0; i++) {
            Thread.sleep(200);
            inbox = subjects(AccountManager.getInstance().getMessagesOfType(1));
        }
        assertTrue(inbox, inbox.indexOf("Re: Agenda for Monday;") >= 0);
    }

    /** J21: Mark unread in the message view clears the read flag that opening set. */
    @Test
    public void openedMailIsMarkedUnread() throws Exception {
        FolderState state = inbox("carol@corp.example", "carol123", 1);
        state.setSelectedIndex(0);
        controller.onCommand(new NotificationBase(new CommandItem("", 6, (byte) 0)));
        assertEquals(2, shown().mail.version & 2);
        controller.onCommand(new NotificationBase(Constants.MARK_UNREAD));
        assertEquals(0, shown().mail.version & 2);
    }

    /** J19: a mail kept as a draft is listed in Drafts and FIRE opens it in the composer again. */
    @Test
    public void draftOpensInTheComposer() throws Exception {
        inbox("carol@corp.example", "carol123", 1);
        AccountManager.getInstance().composeAndSend(new MailComposer("Miravio", "", new String[] {"bob@mail.example"}, new String[0],
                "Plans", "Half written.", null, 0L, new CommandItem[0]));
        AccountManager.getInstance().syncMode = 4;
        controller.showInboxScreen();
        FolderState drafts = controller.getScreenCache();
        for (int i = 0; i < 50 && !drafts.loaded; i++) {
            Thread.sleep(100);
        }
        drafts.setSelectedIndex(indexOf(drafts, "Plans"));
        controller.onCommand(new NotificationBase(new CommandItem("", 6, (byte) 0)));
        MailComposer composer = (MailComposer) controller.currentScreen;
        assertEquals("Plans", composer.subjectField.getText());
        assertTrue(composer.toField.getText().indexOf("bob@mail.example") >= 0);
    }
}
