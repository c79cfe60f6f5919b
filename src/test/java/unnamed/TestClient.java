package unnamed;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

import org.microemu.MIDletBridge;

import com.miravio.utils.AppConfig;
import com.miravio.utils.Emu;

import stub.mail.MailService;

/** The mail client as MiravioMIDlet starts it (after its first start), talking to a stand-in service on a free port. */
public final class TestClient {
    public static MainController controller;

    public static MailService start() throws Exception {
        Emu.start();
        AppConfig.logAppender = "CONSOLE";
        MailService service = MailService.start(0);
        String base = "http://127.0.0.1:" + service.getPort();
        // what the JAD sets: the sync POST, the registration GET and the service's host
        AppConfig.mServer = base + "/cgi-bin/proxy.cgi";
        AppConfig.regServerGmail = base + "/registerex.jsp";
        AppConfig.strGmailServer = "127.0.0.1";
        Transport.serverUrl = AppConfig.mServer; // Transport copies it once, when an earlier test may have loaded it
        AccountManager.getInstance().setNotificationsEnabled(false);
        AccountManager.getInstance().init();
        // the account manager reports to the controller and its screen, as after MainController.start2
        Constructor<MainController> c = MainController.class.getDeclaredConstructor();
        c.setAccessible(true);
        controller = c.newInstance();
        Field instance = MainController.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, controller);
        MailboxRegistry.init(MIDletBridge.getCurrentMIDlet());
        AccountManager.createMainStore(); // not the first start
        MainController.loadResources();
        return service;
    }

    public static void stop(MailService service) throws Exception {
        // a dialog still waiting for its answer (e.g. "Login failed" from a sync thread) would stay over the next class's forms
        for (int i = 0; i < 10 && MailboxRegistry.getInstance().getCurrent() instanceof Panel; i++) {
            ((Panel) MailboxRegistry.getInstance().getCurrent()).dismiss(Constants.emptyItem);
            Thread.sleep(300);
        }
        AccountManager.clearAccounts(); // stops their controllers
        service.stop();
        // leave the toolkit and the contact store as the other tests expect them
        StyleManager.getInstance().getRenderer().setMirrored(false);
        Storage.delete("Contatcs");
        Field contacts = com.miravio.utils.ContactStore.class.getDeclaredField("contacts");
        contacts.setAccessible(true);
        contacts.set(null, null);
    }

    /** A hosted mailbox as the Gmail form fills the account. */
    static Account gmail(String user, String password) {
        Account a = new Account();
        a.type = 3;
        a.name = a.username = a.mailAddress = user;
        a.password = password;
        return a;
    }

    /** A hosted mailbox added as the Gmail form adds it; true once its inbox holds atLeast mails. */
    public static boolean register(String user, String password, int atLeast) throws InterruptedException {
        AccountManager.getInstance().registerAccount(gmail(user, password));
        for (int i = 0; i < 100 && AccountManager.getInstance().getMessagesOfType(1).size() < atLeast; i++) {
            Thread.sleep(200);
        }
        return AccountManager.getInstance().getMessagesOfType(1).size() >= atLeast;
    }

    public static String title(Mailbox m) {
        return m.getTitleBar().getText();
    }
}
