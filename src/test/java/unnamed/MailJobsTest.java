package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.TestClient.answer;
import static unnamed.TestClient.dialog;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.miravio.ui.midlets.MiravioMIDlet;
import com.miravio.utils.AppConfig;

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
        service.stop();
    }

    /** Adds the hosted account as the Gmail form does and shows its inbox once the sync has filed atLeast mails. */
    private static FolderState inbox(String user, String password, int atLeast) throws InterruptedException {
        TestClient.register(3, user, password, atLeast);
        return folder(1);
    }

    /** Shows a folder of the current account (1 inbox, 4 drafts) through its menu, once loaded. */
    private static FolderState folder(int id) throws InterruptedException {
        controller.onCommand(new NotificationBase(id == 1 ? Constants.commandInbox : Constants.commandDrafts));
        FolderState state = controller.getScreenCache();
        TestClient.until(() -> state.loaded);
        return state;
    }

    private static int indexOf(FolderState state, String subject) {
        for (int i = 0; i < state.size(); i++) {
            if (((MailEntry) state.getItem(i)).mail.subject.equals(subject)) {
                return i;
            }
        }
        return -1;
    }

    private static String subjects(Vector mails) {
        String subjects = "";
        for (int i = 0; i < mails.size(); i++) {
            MailItem mail = ((MailEntry) mails.elementAt(i)).mail;
            subjects += mail.subject + ((mail.mailFlags & 2) != 0 ? " (read);" : ";");
        }
        return subjects;
    }

    /** The recipient, and the subject unless null, typed in the composer once shown. */
    private static void type(String to, String subject) throws InterruptedException {
        MailComposer composer = (MailComposer) controller.currentScreen;
        assertTrue(TestClient.until(() -> MailboxRegistry.getInstance().getCurrent() == composer));
        composer.toField.updateText(to);
        if (subject != null) {
            composer.subjectField.updateText(subject);
        }
    }

    private static MailEntry shown() {
        return ((MailViewScreen) controller.currentScreen).getEntry();
    }

    /** J13, J14, J20: FIRE opens the selected mail read, Next/Previous walk the folder, Delete drops the mail and returns to the folder. */
    @Test
    public void openWalkAndDeleteAMail() throws Exception {
        FolderState state = inbox("alice@mail.example", "alice123", 2);
        state.setSelectedIndex(0);
        controller.onCommand(new NotificationBase(new CommandItem("", 6, (byte) 0)));
        MailEntry first = shown();
        assertEquals(((MailEntry) state.getItem(0)).mail.subject, first.mail.subject);
        assertEquals(2, first.mail.mailFlags & 2);

        controller.onCommand(new NotificationBase(Constants.NEXT_MAIL));
        assertEquals(((MailEntry) state.getItem(1)).mail.subject, shown().mail.subject);
        controller.onCommand(new NotificationBase(Constants.PREVIOUS_MAIL));
        assertEquals(first.mail.subject, shown().mail.subject);

        controller.onCommand(new NotificationBase(Constants.DELETE));
        assertTrue(controller.currentScreen instanceof MailFolderScreen);
        assertEquals(-1, subjects(AccountManager.getInstance().getMessagesOfType(1)).indexOf(first.mail.subject));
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
        TestClient.until(() -> AccountManager.getInstance().getMessagesOfType(3).size() > 0);
        assertEquals("Re: Agenda for Monday;", subjects(AccountManager.getInstance().getMessagesOfType(3)));

        inbox("alice@mail.example", "alice123", 1);
        TestClient.until(() -> subjects(AccountManager.getInstance().getMessagesOfType(1)).indexOf("Re: Agenda for Monday;") >= 0);
        String inbox = subjects(AccountManager.getInstance().getMessagesOfType(1));
        assertTrue(inbox, inbox.indexOf("Re: Agenda for Monday;") >= 0);

        FolderState received = folder(1); // the reply quotes the agenda mail: Down scrolls its body in the message view
        received.setSelectedIndex(indexOf(received, "Re: Agenda for Monday"));
        controller.onCommand(new NotificationBase(new CommandItem("", 6, (byte) 0)));
        MailViewScreen view = (MailViewScreen) controller.currentScreen;
        TextArea body = (TextArea) view.getContainer().getChild(view.getContainer().getChildCount() - 1);
        TestClient.shown(MailViewScreen.class, null); // laid out
        int down = ((Canvas) Display.getDisplay(MiravioMIDlet.getInstance()).getCurrent()).getKeyCode(Canvas.DOWN);
        assertTrue(TestClient.until(() -> {
            view.keyPressed(down);
            return body.getScrollY() > 0;
        }));
    }

    /** J14, J17 on a Facebook account (type 7): a mail from a bare address (one sent by the client) opens, and Reply writes to it. */
    @Test
    public void facebookMailFromABareAddressOpensAndIsReplied() throws Exception {
        TestClient.register(3, "bob@mail.example", "bob123", 1);
        int sent = AccountManager.getInstance().getMessagesOfType(3).size();
        TestClient.send("carol@corp.example", "From Bob", "Hi Carol");
        assertTrue(TestClient.until(() -> AccountManager.getInstance().getMessagesOfType(3).size() > sent)); // sent by the service
        assertTrue(TestClient.register(7, "carol@corp.example", "carol123", 2));
        FolderState state = folder(1);
        state.setSelectedIndex(indexOf(state, "From Bob"));
        controller.onCommand(new NotificationBase(new CommandItem("", 6, (byte) 0)));
        assertEquals("From Bob", shown().mail.subject);
        controller.onCommand(new NotificationBase(Constants.REPLY));
        assertEquals("bob@mail.example", ((MailComposer) controller.currentScreen).toField.getText());
    }

    /** J16, J17: a mail written with Compose and one forwarded are sent to the recipient typed in To, and reach its inbox. */
    @Test
    public void composedAndForwardedMailsAreDelivered() throws Exception {
        FolderState state = inbox("carol@corp.example", "carol123", 1);
        state.setSelectedIndex(indexOf(state, "Lunch on Friday?"));
        controller.onCommand(new NotificationBase(Constants.FORWARD));
        type("dave@mail.example", null);
        controller.onCommand(new NotificationBase(Constants.CMD_SEND));
        controller.onCommand(new NotificationBase(Constants.CMD_COMPOSE));
        type("dave@mail.example", "Hello Dave");
        controller.onCommand(new NotificationBase(Constants.CMD_SEND));
        assertTrue(TestClient.until(() -> AccountManager.getInstance().getMessagesOfType(3).size() >= 2)); // both sent by the service
        assertTrue(TestClient.register(3, "dave@mail.example", "dave123", 2));
        String inbox = subjects(AccountManager.getInstance().getMessagesOfType(1));
        assertTrue(inbox, inbox.indexOf("FW: Lunch on Friday?;") >= 0 && inbox.indexOf("Hello Dave;") >= 0);
    }

    /** J19: Back in the composer offers to keep the mail as a draft; Yes lists it in Drafts, where FIRE opens it in the composer again. */
    @Test
    public void draftIsKeptAndOpensInTheComposer() throws Exception {
        inbox("carol@corp.example", "carol123", 1);
        controller.onCommand(new NotificationBase(Constants.CMD_COMPOSE));
        type("bob@mail.example", "Plans");
        dialog(Constants.CMD_BACK_TO_INBOX, Constants.CMD_YES);
        FolderState drafts = folder(4);
        drafts.setSelectedIndex(indexOf(drafts, "Plans"));
        controller.onCommand(new NotificationBase(new CommandItem("", 6, (byte) 0)));
        MailComposer composer = (MailComposer) controller.currentScreen;
        assertEquals("Plans", composer.subjectField.getText());
        assertTrue(composer.toField.getText().indexOf("bob@mail.example") >= 0);
    }

    /** Bob's mail with the agenda attached, opened, and its attachment list as with a paid licence. */
    private static MailEntry agendaAttachments() throws InterruptedException {
        FolderState state = inbox("bob@mail.example", "bob123", 1);
        state.setSelectedIndex(indexOf(state, "Agenda for Monday"));
        controller.onCommand(new NotificationBase(new CommandItem("", 6, (byte) 0)));
        MailEntry agenda = shown();
        MiravioMIDlet.s_isProLicenseExist = true; // only a test stands for a paid licence
        try {
            controller.onCommand(new NotificationBase(Constants.ATTACHMENTS));
        } finally {
            MiravioMIDlet.s_isProLicenseExist = false;
        }
        return agenda;
    }

    /** J23, J24: Attachments lists the parts, Open fetches the text part and shows it in a read-only text box. */
    @Test
    public void attachmentOpensInTheViewer() throws Exception {
        agendaAttachments();
        controller.onCommand(new NotificationBase(Constants.CMD_OPEN_ATTACHMENT));
        String shown = "";
        for (int i = 0; i < 100 && shown.length() == 0; i++) {
            Thread.sleep(100);
            Container viewer = MailboxRegistry.getInstance().getCurrent().getContainer();
            for (int c = 0; c < viewer.getChildCount(); c++) {
                if (viewer.getChild(c) instanceof AutoRefreshTextBox) {
                    shown = ((TextArea) viewer.getChild(c)).getText();
                }
            }
        }
        assertTrue(shown, shown.startsWith("Agenda"));
    }

    /** J24's rules: free mode offers Pro; no download while disconnected, over the size limit, of Office or unknown parts. */
    @Test
    public void attachmentsAreRefusedByTheRules() throws Exception {
        PayloadRecord part = agendaAttachments().mail.children[0];
        assertTrue(dialog(Constants.ATTACHMENTS, Constants.CMD_OK).startsWith("Attachment download is not available in free version"));
        String name = part.title;
        try {
            AccountManager.getInstance().findCurrentAccount().state = 1;
            assertEquals("Cann't download attachment when account is disconnected", dialog(Constants.CMD_OPEN_ATTACHMENT, Constants.CMD_OK));
            AccountManager.getInstance().findCurrentAccount().state = 3;
            AppConfig.maxAttachmentSizeInKB = 0;
            assertEquals("miravio supports downloading of up to 0KB", dialog(Constants.CMD_OPEN_ATTACHMENT, Constants.CMD_OK));
            AppConfig.maxAttachmentSizeInKB = 100; // AppConfig's value when the JAD names none
            part.title = "agenda.doc";
            assertEquals("Support for Office documents coming soon", dialog(Constants.CMD_OPEN_ATTACHMENT, Constants.CMD_OK));
            part.title = "agenda.zip";
            assertEquals("Not supported", dialog(Constants.CMD_OPEN_ATTACHMENT, Constants.CMD_OK));
        } finally {
            part.title = name;
        }
    }

    /** J21: Select marks the selected mail, Select all every one, Mark read flips their read flags and clears the marks. */
    @Test
    public void markedMailsAreFlippedReadUnread() throws Exception {
        FolderState state = inbox("alice@mail.example", "alice123", 2);
        MailEntry welcome = (MailEntry) state.getItem(indexOf(state, "Welcome to Miravio"));
        MailEntry lunch = (MailEntry) state.getItem(indexOf(state, "Lunch on Friday?"));
        state.setSelectedIndex(indexOf(state, "Lunch on Friday?"));
        controller.onCommand(new NotificationBase(Constants.SELECT));
        assertTrue(lunch.marked && !welcome.marked);
        controller.onCommand(new NotificationBase(Constants.SELECT_ALL));
        assertTrue(lunch.marked && welcome.marked);
        controller.onCommand(new NotificationBase(Constants.MARK_READ));
        assertEquals(2, lunch.mail.mailFlags & 2);
        assertEquals(0, welcome.mail.mailFlags & 2);
        assertTrue(!lunch.marked && !welcome.marked);
        assertTrue(TestClient.until(() -> { // the service has acknowledged the flag
            ItemKey stored = TestClient.stored(lunch.key);
            return stored != null && stored.state == 0 && (stored.flags & 2) != 0;
        }));
        TestClient.register(3, "alice@mail.example", "alice123", 2); // the same mailbox added again
        String inbox = subjects(AccountManager.getInstance().getMessagesOfType(1));
        assertTrue(inbox, inbox.indexOf("Lunch on Friday? (read);") >= 0 && inbox.indexOf("Welcome to Miravio;") >= 0);
    }

    /** J21: Mark read with one mail marked flips that mail alone, there and back; the folder's last mail is not sent again as a new one. */
    @Test
    public void markReadSyncsTheMarkedMailOnly() throws Exception {
        FolderState state = inbox("alice@mail.example", "alice123", 2);
        MailEntry marked = (MailEntry) state.getItem(0);
        String last = ((MailEntry) state.getItem(state.size() - 1)).mail.subject;
        for (int read : new int[] {~marked.mail.mailFlags & 2, marked.mail.mailFlags & 2}) { // and back, for the other tests
            int rounds = TestClient.steady;
            state.setSelectedIndex(indexOf(state, marked.mail.subject));
            controller.onCommand(new NotificationBase(Constants.SELECT));
            controller.onCommand(new NotificationBase(Constants.MARK_READ));
            assertTrue(TestClient.until(() -> { // the service has acknowledged the flag and has nothing left to send
                ItemKey stored = TestClient.stored(marked.key);
                return stored != null && stored.state == 0 && (stored.flags & 2) == read && TestClient.steady > rounds;
            }));
        }
        TestClient.register(3, "alice@mail.example", "alice123", 2); // the same mailbox added again
        String inbox = subjects(AccountManager.getInstance().getMessagesOfType(1));
        assertEquals(inbox, inbox.indexOf(last), inbox.lastIndexOf(last));
    }

    /** J29: a new mail while no mail screen shows pops "New mail has arrived"; View opens it. */
    @Test
    public void newMailIsNotified() throws Exception {
        controller.showAccountList(false, null, null);
        AccountManager.getInstance().setNotificationsEnabled(true);
        AppConfig.newMailCount = 0;
        try {
            TestClient.register(3, "carol@corp.example", "carol123", 1);
            assertEquals("New mail has arrived", answer(Constants.VIEW));
        } finally {
            AccountManager.getInstance().setNotificationsEnabled(false);
        }
        assertTrue(TestClient.until(() -> controller.currentScreen instanceof MailViewScreen));
        assertEquals("Lunch on Friday?", shown().mail.subject);
    }

    /** J18: Send with no recipient stays in the composer and says why. */
    @Test
    public void mailWithoutRecipientIsNotSent() throws Exception {
        inbox("carol@corp.example", "carol123", 1);
        controller.onCommand(new NotificationBase(Constants.CMD_COMPOSE));
        assertEquals("To or Cc must be filled with valid email address", dialog(Constants.CMD_SEND, Constants.CMD_OK));
        assertTrue(controller.currentScreen instanceof MailComposer);
    }
}
