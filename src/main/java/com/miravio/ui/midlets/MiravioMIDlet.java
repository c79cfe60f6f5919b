/*
 * Runs the mail client as a MIDlet. Each startApp reads the bundled configuration text into a
 * shared static and sets the PRO and expiry flags from the MailSetup record. It runs the
 * controller and account startup once, then, if the platform reports a pushed connection with
 * waiting input, reads one SMS and acts on its command through parseMsg. getInstance returns null
 * until the first startApp. downloadResources hands resource fetching to a background thread, and
 * exitApp ends the MIDlet.
 */
package com.miravio.ui.midlets;

import com.miravio.utils.AppConfig;
import com.miravio.utils.LoggerRegistry;

import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.PushRegistry;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import unnamed.Account;
import unnamed.AccountManager;
import unnamed.Constants;
import unnamed.Image2;
import unnamed.MailSetup;
import unnamed.MainController;
import unnamed.RecordStoreWrapper;
import unnamed.Storage;

/**
 *  MiravioMIDlet is the main class for running application on the mobile device.
 */
public class MiravioMIDlet
    extends MIDlet {
    /**
     * True until the first call of startApp() has initialised the application.
     */
    private boolean firstStart = true;
    /**
     * The running MIDlet instance.
     */
    private static MiravioMIDlet instance;
    /**
     * Whether a PRO license is present.
     */
    public static boolean s_isProLicenseExist = false;
	/**
	 * Whether the PRO license has expired.
	 */
    public static boolean s_isLicenseExpired = false;
	/**
	 * Connection of the pushed SMS message.
	 */
    private MessageConnection messageConnection;
	/**
	 * The pushed SMS message.
	 */
    private TextMessage textMessage;
	/**
	 * Text of the pushed SMS message.
	 */
    private String payloadText;

	/**
	 * Full text of the bundled Configuration.txt, replaced on every startApp before it is handed
	 * to MailSetup.init.
	 */
	public static String configuration;

    /** Returns an instance of the MiravioMIDlet */
    public static MiravioMIDlet getInstance() {
        return instance;
    }

	/**
	 * Service start application
	 */
    protected void startApp() {
        // Runs before the first getLogger call below, which reads AppConfig.logAppender when it
        // builds the shared logger.
        AppConfig.loadConfig(this);

		// The Class object is fetched once and cached in midletClass; the resource path is
		// absolute within the JAR.
		InputStream inputStream = (midletClass == null ? (midletClass = loadClass("com.miravio.ui.midlets.MiravioMIDlet")) : midletClass).getResourceAsStream("/com/miravio/resources/Configuration.txt");
		byte[] configurationInBytes = null;
		try{
            configurationInBytes  = new byte[inputStream.available()];
            inputStream.read(configurationInBytes, 0, configurationInBytes.length);
		} catch (java.io.IOException exception) {
            LoggerRegistry.getLogger().log("IOException -> " + exception);
		}
		configuration = new String(configurationInBytes);
		MailSetup.init(this, configuration, "TestiUser");
        // A record on page 0 marks PRO mode; the flag is only ever set in this class, so once seen
        // it stays set for later starts.
        if (MailSetup.hasRecord(0)) {
            s_isProLicenseExist = true;
            LoggerRegistry.getLogger().log("LicenseManagerProto.checkLicense: Applicaion mode = PRO");
        }
        else {
            LoggerRegistry.getLogger().log("LicenseManagerProto.checkLicense: Applicaion mode = Free");
        }
        if (s_isProLicenseExist) { // PRO license exist: handle expiration:
			// When no purchase time is stored, -2 remains, so the elapsed value is the whole clock
			// reading plus 2 and counts as expired as soon as the clock passes the limit.
			long purchaseTime = -2;
            String purchaseTimeStr;
            // Read time of pro license purchase from page 0:
            if ((purchaseTimeStr = MailSetup.readRecord(MailSetup.recordName(0))) != null) {
				purchaseTime = Long.parseLong(purchaseTimeStr);
			}

            if (System.currentTimeMillis() - purchaseTime > 1039228928L) {
                s_isLicenseExpired = true;
                LoggerRegistry.getLogger().log("License Expired");
            }
        }//end if (s_isProLicenseExist)

        // startApp runs again after each resume from pauseApp, so this setup is guarded, while the
        // license check above and the push handling below repeat on every start.
        if (firstStart) {
            instance = this;
            firstStart = false;
            MainController.start();
            AccountManager.getInstance().init();
        }

		String [] pushConnections;
		// listConnections(true) lists only push connections with input waiting, so an ordinary
		// user launch returns here; only the first listed connection is read.
		if ((pushConnections = PushRegistry.listConnections(true)) == null || pushConnections.length == 0) {
			return;
		}

		try {
			this.messageConnection = (MessageConnection) Connector.open(pushConnections[0]);
			// receive() blocks until the message is delivered, and the cast expects a text
			// message.
			textMessage = (TextMessage) messageConnection.receive();
			payloadText = textMessage.getPayloadText();
			parseMsg(payloadText);
		} catch (java.io.IOException exception) {
			LoggerRegistry.getLogger().log("IOException ->" + exception);
		} finally {
			try { // the push connection is given back, for the next pushed SMS
				if (messageConnection != null) {
					messageConnection.close();
				}
			} catch (java.io.IOException exception) {
			}
		}
    }

    /**
     * Returns MailSetup.buy's code for page 0 unchanged; only 1 sets the PRO flag, and a code
     * outside 1, 0, -1 and -2 leaves msg null, so nothing is logged.
     */
    public int getProVersion() {
        int retValue = MailSetup.buy(0);
        String msg = null;

        switch (retValue) {
            case 1:
                msg = "Succeeded (pg 0)";
                s_isProLicenseExist = true;
                break;
            case 0:
                msg = "Failed (pg 0)";
                break;
            case -1:
                msg = "Already purchased (pg 0)";
                break;
            case -2:
                msg = "Not found (pg 0)";
                break;
        }

        if (msg != null) {
            LoggerRegistry.getLogger().log("Msg -> " + msg);
        }

        return retValue;
    }

    public void parseMsg(String msg) {
        try {
            String code                       = null,
                    data                       = null;
            int equalsAt = msg.indexOf("=", 0);
            code = msg.substring(0, equalsAt);
            data = msg.substring(equalsAt + 1, msg.length()).trim();
            if (code.equals("##MAIL")) {
                Vector     accounts = AccountManager.getInstance().loadAccounts();

                for (int i = 0; i < accounts.size(); i++) {
                    Account account = (Account)accounts.elementAt(i);
                    if (data.equalsIgnoreCase(account.mailAddress)) {
                        AccountManager.getInstance().setCurrentAccount(account);
                        MainController.getInstance().showInboxScreen();
                        break;
                    } // end if
                } //end for
            } else if (code.equals("##PWD")) {
                Vector     accounts = AccountManager.getInstance().loadAccounts();
                for (int i = 0; i < accounts.size(); i++) {
                    Account account = (Account)accounts.elementAt(i);
                    if(data.equalsIgnoreCase(account.mailAddress)) {
                        AccountManager.getInstance().setCurrentAccount(account);
                        MainController.showAlert("Information", "Password is changed", (byte) 3);
                        MainController.getInstance().showLogin();
                        break;
                    } // end if
                } //end for
            } // end if
        } catch (Exception e) {
            LoggerRegistry.getLogger().log("Exception -> " + e);
        }
    }

	/**
	 * Starts downloading the resources in a background thread.
	 */
    public void downloadResources(final Image2 imgFolder, final Image2 imgDocument, final Image2 imgAttachment) {
        // Returns at once; downloading, storing and resource loading all run on the new thread.
        new ResourceDownloader(this).start();
    }

    /**
     * Loads the license agreement text from RMS storage.
     */
    public void loadLicenseAgreement() {
        try {
            // RMS gives the first record in a store the ID 1. Any exception is logged and leaves
            // Constants.licenseAgreement unchanged.
            RecordStoreWrapper rs = Storage.open("LicenseAgreement", true);
            byte[] licenseAgreement = rs.getRecord(1);
            Constants.licenseAgreement =
                       new String(licenseAgreement);

            rs.close();
        } catch (Exception e) {
            LoggerRegistry.getLogger().log("Exception -> " + e);
        }
    }

	/**
	 * Service Interface
	 */
    protected void pauseApp() {
    }

	/**
	 * Service Interface
	 */
    protected void destroyApp(boolean unconditional) throws MIDletStateChangeException {
    }

	/**
	 * Terminate  MiravioMIDlet().
	 */
    public void exitApp() {
        try {
            // The platform does not call destroyApp after notifyDestroyed, so it is called here
            // first.
            destroyApp(true);
        } catch (MIDletStateChangeException ex) {
            LoggerRegistry.getLogger().log("MIDletStateChangeException -> " + ex);
        }
        notifyDestroyed();
    }

	private static Class midletClass;
	/**
	 * A missing class is rethrown as the unchecked NoClassDefFoundError, so callers need no
	 * checked handling.
	 */
	private static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
