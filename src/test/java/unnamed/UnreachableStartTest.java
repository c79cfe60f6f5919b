package unnamed;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.microemu.app.Headless;

import com.miravio.ui.midlets.MiravioMIDlet;

import stub.mail.MailService;

/** A start while the mail service is unreachable: the phone starts the suite again over the record stores of the first start. */
public class UnreachableStartTest {
    @Test
    public void accountListShowsTheAccountAndNoEmptyDialogThenSendsTheOutboxOnceTheServiceIsBack() throws Exception {
        File home = Files.createTempDirectory(new File("target").getAbsoluteFile().toPath(), "home").toFile(); // record stores in files
        System.setProperty("user.home", home.getPath());
        System.setProperty("stub.mail.data", home.getPath()); // the service keeps its state there
        TestClient.rms = "file";
        MailService service = TestClient.start();
        assertTrue(TestClient.register(3, "alice@mail.example", "alice123", 1)); // its sync steady: all the service sent acknowledged
        ItemKey key = AccountManager.getInstance().currentItemKey.copy();
        key.state = 3; // as Connect stops the account's controller: the first start's phone syncs no more
        AccountManager.getEngine().handleEvent(key, null);
        service.stop();
        File out = new File(home, "second-start.txt");
        Process again = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-Djava.awt.headless=true",
                "-Duser.home=" + home, "-Dstub.mail.data=" + home, "-cp", System.getProperty("java.class.path"), getClass().getName(),
                TestClient.jad.getPath(), "" + service.getPort()).redirectErrorStream(true).redirectOutput(out).start();
        if (!again.waitFor(120, TimeUnit.SECONDS)) {
            again.destroyForcibly();
        }
        String log = new String(Files.readAllBytes(out.toPath()), "UTF-8");
        assertTrue(log, log.indexOf("SHOWN: account list, 1 account, state 1\n") >= 0); // Disconnected
        assertTrue(log, log.indexOf("OUTBOX: Back;\n") >= 0);
        assertTrue(log, log.indexOf("CONNECT: state 3, inbox Back;Lunch on Friday?;Welcome to Miravio;\n") >= 0); // sent, no mail twice
    }

    /**
     * The second start, in a JVM of its own: what the phone shows once the account's controller has tried to connect,
     * and a mail to itself that waits in the outbox; then the service started again on its port and the account's Connect.
     */
    public static void main(String[] args) throws Exception {
        try {
            secondStart(args[0]);
            TestClient.send("alice@mail.example", "Back", "Sent while the service is down.");
            TestClient.until(() -> AccountManager.getInstance().getMessagesOfType(2).size() >= 1);
            System.out.println("OUTBOX: " + mails(2));
            MailService.start(Integer.parseInt(args[1]));
            int rounds = TestClient.steady;
            MainController.getInstance().onCommand(new NotificationBase(Constants.CMD_CONNECT));
            TestClient.until(() -> TestClient.steady > rounds); // the sync that Connect starts has ended before the inbox is read
            System.out.println("CONNECT: state " + state() + ", inbox " + mails(1));
        } finally {
            System.exit(0);
        }
    }

    private static String mails(int folder) {
        String mails = "";
        for (Object mail : AccountManager.getInstance().getMessagesOfType(folder)) {
            mails += ((MailEntry) mail).mail.subject + ";";
        }
        return mails;
    }

    private static int state() {
        return ((Account) AccountManager.getInstance().loadAccounts().elementAt(0)).state;
    }

    private static void secondStart(String jad) throws Exception {
        new Thread(() -> Headless.main(new String[] {"--rms", "file", "--appclassloader", "system", "--propertiesjad", jad,
                MiravioMIDlet.class.getName()})).start();
        String[] shown = new String[1];
        TestClient.until(() -> (shown[0] = shown()) != null);
        System.out.println("SHOWN: " + shown[0]);
    }

    /** A dialog and its text, or the account list once its account has left the connecting state; null before. */
    private static String shown() {
        MainController controller = MainController.getInstance();
        if (controller == null || controller.currentScreen == null) {
            return null;
        }
        Mailbox m = MailboxRegistry.getInstance().getCurrent();
        if (m instanceof Panel) {
            return "dialog [" + ((TextArea) m.getContainer().getChild(1)).getText() + "]";
        }
        Vector accounts = AccountManager.getInstance().loadAccounts();
        int state = ((Account) accounts.elementAt(0)).state;
        return m == controller.currentScreen && controller.currentScreen.screenType == 0 && state != 2 ? "account list, "
                + accounts.size() + " account, state " + state : null;
    }
}
