package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

import com.miravio.utils.AppConfig;
import com.miravio.utils.Emu;

import stub.mail.MailService;

/** An account added as the account form adds it syncs its inbox from the mail service. */
public class SyncTest {
    private static MailService service;

    @BeforeClass
    public static void start() throws Exception {
        Emu.start();
        AppConfig.logAppender = "CONSOLE";
        service = MailService.start(0);
        String base = "http://127.0.0.1:" + service.getPort();
        // what the JAD sets: the sync POST, the registration GET and the service's host
        AppConfig.mServer = base + "/cgi-bin/proxy.cgi";
        AppConfig.regServerGmail = base + "/registerex.jsp";
        AppConfig.strGmailServer = "127.0.0.1";
        AccountManager.getInstance().setNotificationsEnabled(false);
        AccountManager.getInstance().init();
        // the account manager reports to the controller and its screen, as after MainController.start2
        Constructor<MainController> c = MainController.class.getDeclaredConstructor();
        c.setAccessible(true);
        MainController controller = c.newInstance();
        Field instance = MainController.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, controller);
        MailboxRegistry.init(MIDletBridge.getCurrentMIDlet());
        AccountManager.createMainStore(); // not the first start
        MainController.loadResources();
    }

    @AfterClass
    public static void stop() {
        service.stop();
    }

    private static Account gmail(String user, String password) {
        Account a = new Account();
        a.type = 3;
        a.name = user;
        a.username = user;
        a.password = password;
        a.mailAddress = user;
        return a;
    }

    private static Vector inbox(int atLeast) throws InterruptedException {
        Vector mails = new Vector();
        for (int i = 0; i < 100 && mails.size() < atLeast; i++) {
            Thread.sleep(200);
            mails = AccountManager.getInstance().getMessagesOfType(1);
        }
        return mails;
    }

    @Test
    public void newAccountSyncsItsInbox() throws Exception {
        AccountManager manager = AccountManager.getInstance();
        manager.registerAccount(gmail("alice@mail.example", "alice123"));
        Vector mails = inbox(2);
        assertEquals(2, mails.size());
        String subjects = "";
        for (int i = 0; i < mails.size(); i++) {
            subjects += ((MailEntry) mails.elementAt(i)).mail.signature + ";";
        }
        assertTrue(subjects, subjects.indexOf("Lunch on Friday?") >= 0 && subjects.indexOf("Welcome to Miravio") >= 0);
        assertEquals("alice123", manager.getCurrentAccount().password);
    }

    @Test
    public void wrongMailPasswordIsALoginFailure() throws Exception {
        Constants.loginFailed = false;
        AccountManager.getInstance().registerAccount(gmail("bob@mail.example", "wrong"));
        for (int i = 0; i < 100 && !Constants.loginFailed; i++) {
            Thread.sleep(200);
        }
        assertTrue(Constants.loginFailed);
    }
}
