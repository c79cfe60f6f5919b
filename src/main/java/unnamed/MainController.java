/*
 * Central controller of the mail client. start() creates the single instance, prepares the
 * signature record store, shows a splash screen, and then either downloads the resource files or
 * calls loadResources, which builds the theme and loads the locale strings. After that, onCommand
 * turns each numeric command code into a screen switch or an account action. Most screen builders
 * call detachCurrentScreen before they replace currentScreen, and most read their labels from the
 * strings table that loadResources fills. The controller also holds shared state: the cached
 * FolderState of the last folder shown, which is guarded by cacheLock, the draft being edited, the
 * send flag and the static signature fields.
 */
package unnamed;

import com.miravio.ui.midlets.MiravioMIDlet;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public class MainController implements ActionListener {
	/**
	 * Set only by start(). Until then getInstance returns null and every showAlert variant returns
	 * without doing anything.
	 */
	private static MainController instance;
	public static boolean corpSettingsFound = false;
	public String[] corpSettings = null;
	private static Bundle inboxResources;
	private static Bundle accountResources;
	/**
	 * Time of the last vibration. playAlert uses it to vibrate at most once every 40 seconds.
	 */
	private long lastVibrateTime = 0;
	/**
	 * Set when command code 5 opens a blank composer. The send path (code 23) appends the footer
	 * only while this flag is true, then clears it, so one new message gets the footer once.
	 */
	private boolean newComposition = false;

	/**
	 * Progress bar on the splash screen, built in start() with the green and blue bar images.
	 */
	public ProgressView splashView;
	/**
	 * Cleared when a reply or forward is composed, and set when a draft is reopened in the
	 * composer.
	 */
	public static boolean composing = false;

	/**
	 * The screen the controller last built. Its declared type is ImapMailbox, so every screen
	 * assigned here, including the composer and viewer, is an ImapMailbox.
	 */
	public ImapMailbox currentScreen = null;

	/**
	 * Attachment list opened by code 34 and read by code 33 when downloading. Codes 28, 41 and 58
	 * drop it.
	 */
	private AttachmentsForm attachmentView = null;
	/**
	 * Footer appended to outgoing mail. It is recomputed by the send path and by buildQuotedHeader
	 * according to the account type and the signature.
	 */
	private String footerText = "sent by miravio push mail.";
	public static long lastAlertTime = 0;

	/**
	 * FolderState behind the last inbox screen. It is read and written only through getScreenCache
	 * and setScreenCache, under cacheLock. showInboxScreen reuses it when the folder type and
	 * account still match.
	 */
	private FolderState screenCache;

	private Object cacheLock = new Object();
	/**
	 * Locale string table filled by loadResources. The screen builders look up keys such as
	 * "key.miravio" here, so they need loadResources to have run first.
	 */
	public Hashtable strings;
	/**
	 * Locale name passed to theme.getStrings when the strings table is loaded.
	 */
	private String language = "en";
	/**
	 * Time of the last alert sound. playAlert plays at most one sound every 3 seconds.
	 */
	private long lastSoundTime = 0;
	/**
	 * URL opened by command code 42 before the application exits.
	 */
	public static String upgradeUrl = "";
	/**
	 * Cleared at the start of a send (code 23). Each failed address check sets it back to true. If
	 * it is still false once the checks are done, the composer is left for the inbox while the
	 * send thread runs.
	 */
	private boolean sendEnabled = true;

	/**
	 * Draft entry currently open in the composer. When that draft is sent, or saved again through
	 * code 1, its stored copy is deleted so it is not kept twice.
	 */
	private MailEntry draftItem;

	/**
	 * For account type 7 only: the quoted original text, which the send path puts in front of the
	 * typed body and then clears.
	 */
	private String quotedText = "";
	/**
	 * When true, showAccountList selects the last row of the account list instead of the current
	 * account.
	 */
	public boolean addRowSelected = false;
	/**
	 * True only while DialogFactory.show runs inside showDialogImpl. isDialogShowing reports it.
	 */
	private static boolean inDialog = false;
	/**
	 * Private signature text with a separator line in front, or an empty string. loadSignature
	 * rebuilds it from the record store.
	 */
	private static String signature = "";
	/**
	 * True when record 1 of the signature store starts with a non-zero byte, meaning a private
	 * signature is set.
	 */
	private static boolean hasSignature;
	/**
	 * Text box built by showSignatureEditor. saveSignature reads it, so the editor must have been
	 * shown first.
	 */
	private AutoRefreshTextBox signatureEditor;
	/**
	 * Chosen signature mode. Code 66 saves and then disables the signature when this is 0, and
	 * saves it as private when this is 1.
	 */
	public static int signatureState = 0;
	/**
	 * When true, the editor shows the fixed default footer as read-only text and saveSignature
	 * writes nothing to storage.
	 */
	public static boolean useDefaultSignature = true;

	/**
	 * Returns null until start() has run.
	 */
	public static MainController getInstance() {
		return instance;
	}

	/**
	 * Private, so start() is the only place an instance is created.
	 */
	private MainController() {
	}

	/**
	 * Rebuilds and shows the account list, then makes the first row the current account. It
	 * depends on showAccountList storing a SelectionIndexer in itemList.
	 */
	private void refreshAccounts() {
		showAccountList(false, null, null);
		currentScreen.show();
		SelectionIndexer indexer = (SelectionIndexer) currentScreen.itemList;

		// try to set connect on first account
		if (indexer.items != null && indexer.items.size() > 0) {
			AccountManager.getInstance().setCurrentAccount((Account) indexer.items.firstElement());
		}
	}

	/**
	 * Second stage of startup, run after the splash screen is up. It loads the inbox and account
	 * bundles, builds the gradient style and fonts, loads the strings, waits two seconds, and then
	 * shows either the first-launch flow or the account list.
	 */
	public static void loadResources() {
		com.miravio.utils.Logger.getInstance().log("InitEGui");
		try {
			// If either bundle fails to load, the IOException is only logged and startup continues
			// with the fields unchanged.
			inboxResources = Constants.loadBundle("inbox");
			accountResources = Constants.loadBundle("account");
		} catch (IOException e) {
			com.miravio.utils.Logger.getInstance().log("IOException -> " + e);
			com.miravio.utils.Logger.getInstance().log("Unable to load inbox resources");
		}
		// load resources
		try {
			Bundle theme = Constants.loadBundle("theme");
			Bundle folders = Constants.loadBundle("folders");

			Image2 greenBar, blueBar;
			greenBar = blueBar = null;
			try {
				greenBar = Image2.createImage("/com/miravio/resources/green_bar.png");
				blueBar = Image2.createImage("/com/miravio/resources/blue_bar.png");
				Image2.createImage("/com/miravio/resources/border.png");
			} catch (IOException e) {
				com.miravio.utils.Logger.getInstance().log("IOException -> " + e);
				com.miravio.utils.Logger.getInstance().log("Problem in loading basic images");
			}

			theme.getImage("dialog");
			theme.getImage("error");
			theme.getImage("warn");
			InboxItemRenderer.highlightImage = theme.getImage("menuHighlight");
			InboxItemRenderer.counterImage = folders.getImage("counter");

			Hashtable themeProperties;

			// tile the bar images into square images
			Image2 focusTile, pressTile;
			Painter g;
			focusTile = Image2.create(blueBar.getHeight(), blueBar.getHeight());
			g = focusTile.getGraphics();
			for (int i = 0; i < blueBar.getHeight(); i += blueBar.getWidth()) {
				g.drawImage(blueBar, i, 0);
			}

			pressTile = Image2.create(blueBar.getHeight(), blueBar.getHeight());
			g = pressTile.getGraphics();
			for (int i = 0; i < greenBar.getHeight(); i += greenBar.getWidth()) {
				g.drawImage(greenBar, i, 0);
			}
			focusTile = focusTile.rotate(90);
			pressTile = pressTile.rotate(90);

			Image2 border = theme.getImage("border_h");
			// The rotated focus and pressed tiles and the horizontal border image together make up
			// the gradient style applied to every item.
			StyleManager.getInstance().setGradientStyle(new GradientStyle(instance, focusTile, pressTile, border));
			StyleManager.getInstance().getRenderer().setMirrored(true);
			StyleManager.getInstance().getRenderer().setFramed(false);

			// Only the first theme listed in the bundle is used.
			themeProperties = theme.getTheme(theme.getThemeNames()[0]);
			// load strings from the locale bundle
			instance.strings = theme.getStrings("locale", instance.language);
			StyleManager.getInstance().setStrings(instance.strings);

			// These fonts are put into the theme properties before setProperties is called, so
			// they replace whatever the theme bundle defined for those keys.
			themeProperties.put("Title.font", TextFont.create(0, 1, 16));
			themeProperties.put("SoftButton.font", TextFont.create(64, 0, 0));
			themeProperties.put("font", TextFont.create(0, 0, 8));

			ImapMailbox.defaultFont = TextFont.create(0, 0, 8);

			StyleManager.getInstance().setProperties(themeProperties);
			ImapMailbox.logoImage = Image2.createImage("/com/miravio/resources/logoTop_ig.png");

			// Header strip as wide as the display and 20 pixels high. It is filled with a vertical
			// gradient from white to the same blue used behind the splash screen.
			ImapMailbox.headerImage = Image2.create(MailboxRegistry.getInstance().getWidth(), 20);
			ImapMailbox.headerImage.getGraphics().fillGradient(0xFFFFFF, 0x82CEDE, 0, 0, ImapMailbox.headerImage.getWidth(), 20, true);

			// Slot i holds the theme image named i + 1, so the ten slots hold the images "1" to
			// "10".
			ImapMailbox.numberImages = new Image2[10];
			for (int i = 0; i < ImapMailbox.numberImages.length; i++) {
				ImapMailbox.numberImages[i] = theme.getImage((i + 1) + "");
			}
		}
		catch (IOException e) {
			com.miravio.utils.Logger.getInstance().log("IOException -> " + e);
			showAlert(e.getMessage(), (byte) 1);
		}

		try {
			// Keeps the splash screen visible for two more seconds before it is replaced.
			Thread.sleep(2000);
		} catch (InterruptedException e) {
			com.miravio.utils.Logger.getInstance().log("InterruptedException -> " + e);
		}

		// On first launch, a StartCommand goes through onCommand instead of the account list being
		// shown, and the method stops there.
		if (AccountManager.checkFirstLaunch()) {
			instance.onCommand(new StartCommand(instance, instance));
			return;
		}
		instance.refreshAccounts();
	}

	/**
	 * Reads the signature store. Record 1 is a one-byte flag and record 2 is UTF-16 text. A
	 * non-zero flag makes the stored text the private signature, with a separator line in front. A
	 * zero flag clears it.
	 */
	private static void loadSignature() {
		RecordStoreWrapper sig = null;
		try {
			sig = Storage.open("MiraVioSignature", false);
			String signText;
			if (sig.getRecord(1)[0] != 0) { // private signature
				hasSignature = true;
				signText = new String(sig.getRecord(2), 0, sig.getRecord(2).length, "UTF-16");
				if (signText.length() == 0) {
					signText = "";
				}
				signature = signText;
				signature = "\r\n---------------------------------------\r\n".concat(signature);
			} else { // default signature
				hasSignature = false;
				signature = "";
			}
		} catch (final Exception e) {
			signature = "";
		} finally {
			if (sig != null) {
				sig.close();
			}
		}
	}

	/**
	 * Startup entry point. It prepares the signature store, creates the instance, builds and shows
	 * the splash screen, starts the SplashLoader, and then downloads the resources or runs
	 * loadResources on the calling thread.
	 */
	public static void start() {
		// On first launch, the store is created with record 1 = {0} (no private signature) and
		// record 2 = empty text, so loadSignature finds both records later.
		if (AccountManager.checkFirstLaunch()) {
			RecordStoreWrapper byteStream = null;
			try {
				byteStream = Storage.open("MiraVioSignature", true);
				byte[] state = {
					0
				};
				byteStream.addRecord(state, state.length);

				String signText = "";
				byte[] signBytes = signText.getBytes();
				byteStream.addRecord(signBytes, signBytes.length);
			} catch (Exception e) {
				com.miravio.utils.Logger.getInstance().log("CreateSignatureRMS() exception in rms creation " + e);
			} finally {
				if (byteStream != null) {
					byteStream.close();
				}
			}
		}
		// Runs before the instance exists. It touches only static fields.
		loadSignature();

		// From here on, getInstance and the alert methods work.
		instance = new MainController();
		MailboxRegistry.initialize(MiravioMIDlet.getInstance());

		Image2 greenBar, borderImage, splashLogo;
		Image2 blueBar, gradientTop;
		greenBar = blueBar = borderImage = splashLogo = gradientTop = null;
		try {
			greenBar = Image2.createImage("/com/miravio/resources/green_bar.png");
			blueBar = Image2.createImage("/com/miravio/resources/blue_bar.png");
			borderImage = Image2.createImage("/com/miravio/resources/border.png");
			splashLogo = Image2.createImage("/com/miravio/resources/logoBig_splash.png");
			gradientTop = Image2.createImage("/com/miravio/resources/mailbox_top.png");

		} catch (IOException e) {
			com.miravio.utils.Logger.getInstance().log("IOException -> " + e);
			com.miravio.utils.Logger.getInstance().log("Problem in loading basic images");
		}
		// setting the background for the mailbox screen...
		final Image2 topImage = gradientTop;
		// Splash screen drawn over the gradient image. If that image failed to load above, the
		// screen gets null instead.
		Mailbox splash = new ImageLayout(topImage);

		splash.getStyle().setBackgroundColor(0x82CEDE);
		splash.setLayout(new BorderLayout());
		Widget slogan = new Widget(splashLogo);
		splash.add("North", slogan);

		//setting the slogan ...
		ItemStyle sloganStyle = slogan.getStyle();
		sloganStyle.setBackgroundColor(0x82CEDE);
		sloganStyle.setMargin(0, 20);
		slogan.setAlignment(4);

		// create splash View
		Container splashPanel = new Container(new BorderLayout());
		Container view = new Container(new PaddingItem(2));
		splashPanel.add("Center", view);

		ItemStyle dstyle = splashPanel.getStyle();
		dstyle.setOpacity(255, false);
		dstyle.setBackgroundColor(0x88af12);
		dstyle.setPadding(10, 10, 25, 25);

		String sText;
		// Different wording while the first launch still has to fetch its resource files.
		if (AccountManager.checkFirstLaunch() && AccountManager.resourceStoreMissing()) {
			sText = "Please wait...";
		} else {
			sText = "Welcome to Miravio!";
		}
		Widget welcome = new TextItem(sText);
		TextFont heading = TextFont.create(0, 0, 8);

		ItemStyle wtStyle = welcome.getStyle();
		wtStyle.setFont(heading, false);
		wtStyle.setOpacity(0, false);
		wtStyle.setColor(0xFFFFFF);

		view.add(welcome);

		instance.splashView = new ProgressView(greenBar, blueBar, borderImage);

		view.add(instance.splashView);

		splash.add("South", splashPanel);

		splash.show();

		// Progress starts at 5 and is raised to 10 before the loader thread starts.
		instance.splashView.setProgress((byte) 5);
		instance.splashView.setProgress((byte) (instance.splashView.getProgress() + 5));

		// The loader runs on its own thread alongside the rest of this method.
		final SplashLoader splashLoader = new SplashLoader(instance);

		splashLoader.start();

		// Soft button colours are given as hex strings without a prefix.
		final Hashtable softButtonColors = new Hashtable();
		softButtonColors.put("SoftButton.bgColor", "88af12");
		softButtonColors.put("SoftButton.fgColor", "ffffff");
		StyleManager.getInstance().setProperties(softButtonColors);
		StyleManager.getInstance().getRenderer().setMirrored(true);

		// When resources are missing on first launch, an information dialog is shown, the download
		// is started with the bar images for its progress view, and the method returns without
		// calling loadResources.
		if (AccountManager.checkFirstLaunch() && AccountManager.resourceStoreMissing()) {
			String sMsg = "As part of the installation process, resource files must be downloaded." + " This may take several minutes.";
			showDialog("Information", sMsg, (byte) 3, null);
			// Download the resources file
			MiravioMIDlet.getInstance().downloadResources(greenBar, blueBar, borderImage);
			return;
		}
		// Otherwise the licence agreement is loaded and the second startup stage runs right away.
		MiravioMIDlet.getInstance().loadLicenseAgreement();
		loadResources();
	}

	/**
	 * Builds the folder list for one account: an entry for each stored account with the same
	 * recordId, then Outbox, Sent and Drafts. The returned list selects the row for folderType.
	 * For example, with one matching account, Outbox is row 1, Sent row 2 and Drafts row 3. Type 3
	 * selects row 2, and an unknown type leaves row 0 selected.
	 */
	private ItemModel buildFolderList(Account account, int folderType) {
		AccountManager manager = AccountManager.getInstance();
		Vector accs = manager.loadAccounts();
		Account a;
		Vector folders = new Vector();
		int initial = 0; // initial folder

		for (int i = 0; i < accs.size(); i++) {
			a = (Account) accs.elementAt(i);
			if (a.recordId == account.recordId) {
				// If several stored accounts match, type 1 ends up selecting the last one.
				if (folderType == 1) {
					initial = folders.size();
				}
				folders.addElement(new FolderEntry(a));
			}
		}

		// Each row index is taken just before its entry is added, so it is the index that entry
		// will have.
		if (folderType == 2) {
			initial = folders.size();
		}

		folders.addElement(new FolderEntry((String) strings.get("key.outbox"), 2, -1, 0));
		if (folderType == 3) {
			initial = folders.size();
		}

		folders.addElement(new FolderEntry((String) strings.get("key.sent"), 3, -1, 0));
		if (folderType == 4) {
			initial = folders.size();
		}

		folders.addElement(new FolderEntry((String) strings.get("key.draft"), 4, -1, 0));
		ListenerContainer list = new ListenerContainer(folders);
		list.setSelectedIndex(initial);

		return list;
	}

	/**
	 * Returns false with no message when there is no current item key. A key of type 11 shows an
	 * alert and returns false. Any other key counts as an active account.
	 */
	private static boolean checkActiveAccount() {
		AccountManager manager = AccountManager.getInstance();
		ItemKey connect_id = manager.currentItemKey;
		if (connect_id == null) {
			return false;
		} else if (11 == connect_id.type) {
			showAlert("No acctive account", "No acctive account has been defined in the system, use Add new account", (byte) 0);
			return false;
		} else {
			return true;
		}
	}


	/**
	 * Rules screen with a list of Inbox and Attachments handled by RulesBinder, and below it grey
	 * labels for Outbox, Calendar, Contacts and Drafts that are not in the list.
	 */
	protected final void showRules() {
		try {
			detachCurrentScreen();
			currentScreen = createScreen(new CommandItem[]{
						Constants.CMD_SETTINGS_BACK
					});

			final ListView folder = new ListView(new ListenerContainer(new String[]{
						"Inbox", "Attachments"
					}));
			Constants.loadBundle("folders");
			// create item renderer
			folder.setFocusable(false);
			folder.setRenderer(new InboxItemRenderer());

			currentScreen.setLayout(new PaddingItem(2));
			currentScreen.add(folder);
			currentScreen.setTitle(strings.get("key.miravio") + "-Rules");

			folder.setFill(4);
			folder.setListener(new RulesBinder(this, folder));

			Container container = new Container(new PaddingItem(2));

			TextFont labelFont = TextFont.create(0, 0, 16);
			// The labels after the first reuse this same style object, so a change to it affects
			// all four.
			Widget item = new Widget("Outbox");
			ItemStyle style = item.getStyle();
			style.setOpacity(0, false);
			style.setFont(labelFont, false);
			style.setColor(0x999999);
			container.add(item);

			item = new Widget("Calendar");
			item.setStyle(style);
			container.add(item);

			item = new Widget("Contacts");
			item.setStyle(style);
			container.add(item);

			item = new Widget("Drafts");
			item.setStyle(style);
			container.add(item);

			currentScreen.add(container);
			currentScreen.show();
		} catch (IOException e) {
			com.miravio.utils.Logger.getInstance().log("IOException -> " + e);
			showAlert(e.getMessage(), (byte) 1);
		}
	}


	/**
	 * Login screen for one account. A pending AccountSelection is used once and then cleared;
	 * otherwise the current account is used. The rows are a read-only service name and server,
	 * followed by credential fields that depend on the account type. AccountForm handles the
	 * edits.
	 */
	public final void showLogin() {
		Account a;
		if (AccountSelection.pending) {
			a = AccountSelection.account;
			AccountSelection.account = null;
			AccountSelection.pending = false;
		} else {
			a = AccountManager.getInstance().getCurrentAccount();
		}
		Vector items = new Vector();

		// Later checks override the type name. Type 0 shows Enterprise, a PC connector flag
		// overrides that, and type 5 looks at the account name.
		String serviceName = AccountManager.getAccountTypeName(a.type);
		if (a.type == 0) {
			serviceName = "Enterprise";
		}
		if (a.pcConnector == 1) {
			serviceName = "PC connector";
		}
		if (a.type == 5) {
			// "hotmail" is tested first, so a name containing both "hotmail" and "live" shows
			// Hotmail.
			if (a.name.indexOf("hotmail") != -1) //hotmail
			{
				serviceName = "Hotmail";
			} else if ((a.name.indexOf("live") != -1) || (a.name.indexOf("windowslive") != -1)) //windows live
			{
				serviceName = "Windows Live";
			} else if (a.name.indexOf("msn") != -1) {
				serviceName = "msn";
			}
		}
		FormField ff = new FormField("Service mode", serviceName, (byte) 3);

		ff.setEditable(false);
		items.addElement(ff);

		// The server defaults to the sync server. Types without a case below keep that value.
		String ip = com.miravio.utils.AppConfig.strSyncServer;
		switch (a.type) {
		case 2:
			ip = com.miravio.utils.AppConfig.strOWAServer;
			break;

		case 3:
			ip = com.miravio.utils.AppConfig.strGmailServer;
			break;

		case 4:
			ip = com.miravio.utils.AppConfig.strYahooServer;
			break;

		case 5:
			ip = com.miravio.utils.AppConfig.strMSNServer;
			break;

		case 7:
			ip = com.miravio.utils.AppConfig.strFaceBookServer;
			break;

		case 9:
			ip = com.miravio.utils.AppConfig.strSyncServer;
			break;

		//CORP
		case 10:
			ip = com.miravio.utils.AppConfig.corpCustomMailServer;
			break;

		default:
			break;
		}
		FormField serverField = new FormField("Miravio Server IP/Name", ip, (byte) 3);
		serverField.setEditable(false);
		items.addElement(serverField);

		// Choice values 0 and 1 handed to AccountForm. The SSL choice rows are labelled with
		// sUnits.
		int[] units = new int[]{
			0, 1
		};
		String[] sUnits = new String[]{
			"No", "Yes"
		};
		String[] types = new String[]{
			"POP3", "IMAP"
		};
		// Types 0 and 9 show the account name and accountPassword. Types 3, 4, 5 and 7 show
		// username and password instead.
		switch (a.type) {
		case 0:
		case 9: {
			FormField userField = new FormField("Username", a.name, (byte) 3);
			// Unless login editing is enabled, the username row is read-only.
			if (!Constants.editableLogin) {
				userField.setEditable(false);
			}
			items.addElement(userField);
			items.addElement(new FormField("Password", a.accountPassword, (byte) 6));
			break;
		}

		case 2:
			items.addElement(new FormField("Server URL", a.serverUrl, (byte) 3));
			items.addElement(new FormField("Account Domain", a.domain, (byte) 3));
			items.addElement(new FormField("Username", a.username, (byte) 3));
			items.addElement(new FormField("Password", a.password, (byte) 6));
			break;

		case 3:
		case 4:
		case 5:
		case 7: {
			FormField userField = new FormField("Username", a.username, (byte) 3);
			if (!Constants.editableLogin) {
				userField.setEditable(false);
			}
			items.addElement(userField);
			items.addElement(new FormField("Password", a.password, (byte) 6));
			break;
		}

		// For custom POP3/IMAP accounts, the service and server rows are removed, so the list
		// starts with the protocol choice and then lists every incoming and outgoing setting.
		case 6:
			items.removeElement(ff);
			items.removeElement(serverField);
			items.addElement(new FormField("Mail protocol", new int[]{
								a.protocol
							}, types, false));
			items.addElement(new FormField("Mail address", a.mailAddress, (byte) 3));
			items.addElement(new FormField("Miravio Server IP/Name", com.miravio.utils.AppConfig.customMailServer, (byte) 3));
			items.addElement(new FormField("Incoming Server IP/Name", a.incomingServer, (byte) 3));
			items.addElement(new FormField("Incoming Username", a.username, (byte) 3));
			items.addElement(new FormField("Incoming Password", a.password, (byte) 6));
			items.addElement(new FormField("Use SSL on incoming", new int[]{
								a.incomingSsl
							}, sUnits, false));
			items.addElement(new FormField("Incoming Server port", a.incomingPort, (byte) 7));

			items.addElement(new FormField("Outgoing Server IP/Name", a.outgoingServer, (byte) 3));
			items.addElement(new FormField("Outgoing Username", a.username, (byte) 3));
			items.addElement(new FormField("Outgoing Password", a.password, (byte) 6));
			items.addElement(new FormField("Use SSL on Outgoing", new int[]{
								a.outgoingSsl
							}, sUnits, false));
			items.addElement(new FormField("Outgoing Server port", a.outgoingPort, (byte) 7));

			break;

		//CORP
		case 10:
			items.removeElement(ff);
			items.removeElement(serverField);
			items.addElement(new FormField("Mail protocol", new int[]{
								a.protocol
							}, types, false));
			items.addElement(new FormField("Mail address", a.mailAddress, (byte) 3));
			items.addElement(new FormField("Miravio Server IP/Name", com.miravio.utils.AppConfig.corpCustomMailServer, (byte) 3));
			items.addElement(new FormField("Incoming Server IP/Name", a.incomingServer, (byte) 3));
			items.addElement(new FormField("Incoming Username", a.username, (byte) 3));
			items.addElement(new FormField("Incoming Password", a.password, (byte) 6));
			items.addElement(new FormField("Use SSL on incoming", new int[]{
								a.incomingSsl
							}, sUnits, false));
			items.addElement(new FormField("Incoming Server port", a.incomingPort, (byte) 7));

			items.addElement(new FormField("Outgoing Server IP/Name", a.outgoingServer, (byte) 3));
			items.addElement(new FormField("Outgoing Username", a.username, (byte) 3));
			items.addElement(new FormField("Outgoing Password", a.password, (byte) 6));
			items.addElement(new FormField("Use SSL on Outgoing", new int[]{
								a.outgoingSsl
							}, sUnits, false));
			items.addElement(new FormField("Outgoing Server port", a.outgoingPort, (byte) 7));
			break;

		default:
			break;
		}

		detachCurrentScreen();
		currentScreen = createScreen(new CommandItem[]{
					Constants.CMD_SETTINGS_BACK
				});

		// The Vector is copied into an array in the same order, because the list model is built
		// from a FormField array.
		FormField[] ffs = new FormField[items.size()];
		for (int i = 0; i < ffs.length; i++) {
			ffs[i] = (FormField) items.elementAt(i);
		}
		final ListenerContainer lc = new ListenerContainer(ffs);
		final ListView folder = new ListView(lc);

		folder.setFocusable(false);
		folder.setRenderer(new DefaultBinder());

		folder.setFill(4);

		currentScreen.setLayout(new BorderLayout());
		currentScreen.add("Center", folder);
		currentScreen.setTitle("miravio-Login");
		folder.setListener(new AccountForm(this, folder, a, units));
		currentScreen.show();
	}

	/**
	 * Advanced settings: a cleanup schedule and a new-mail notification switch. The units array
	 * maps choice indexes to minutes and goes to SettingsScreen.
	 */
	protected final void showAdvancedSettings() {
		Account acc = AccountManager.getInstance().getCurrentAccount();
		detachCurrentScreen();

		currentScreen = createScreen(new CommandItem[]{
					Constants.CMD_SETTINGS_BACK
				});

		int[] units = new int[]{
			0, 5, 60, 12 * 60, 24 * 60
		};
		int unitIndex;
		// Finds the index whose minutes equal cleanupMinutes. For example, 60 gives index 2
		// ("Every hour"). With no match, the loop ends with unitIndex 5.
		for (unitIndex = 0; unitIndex < units.length; unitIndex++) {
			if (acc.cleanupMinutes == units[unitIndex]) {
				break;
			}
		}

		final FormField[] fields = new FormField[]{
			new FormField("Schedule cleanup", new int[]{
					unitIndex
				}, new String[]{
					"Disabled", "Every 5 minutes", "Every hour", "Twice a day", "Once a day"
				},false),
			new FormField("New email notification", new int[]{
					AccountManager.getInstance().isNotificationsEnabled() ? 1 : 0
				}, new String[]{
					"NO", "YES"
				},false)
		};

		final ListenerContainer items = new ListenerContainer(fields);
		final ListView folder = new ListView(items);
		folder.setFocusable(false);
		folder.setRenderer(new DefaultBinder());

		folder.setFill(4);
		currentScreen.setLayout(new BorderLayout());
		currentScreen.add("Center", folder);
		currentScreen.setTitle(strings.get("key.miravio") + "-Advanced");
		folder.setListener(new SettingsScreen(this, folder, acc, units));
		currentScreen.show();
	}

	/**
	 * Push settings. The list shows only the active days and the power-saving delay. The folder
	 * choice and the from/to time fields are passed to PushBinder without being shown.
	 */
	protected final void showPushSettings() {
		detachCurrentScreen();

		currentScreen = createScreen(new CommandItem[]{
					Constants.CMD_SETTINGS_BACK
				});

		Account a = AccountManager.getInstance().getCurrentAccount();

		// Scratch array that is reused, first for the chosen folder indexes and then for the
		// chosen days.
		int[] units = new int[10];
		int count = 0;

		// Checks the folders in display order: inbox (slot 1), drafts (slot 4), outbox (slot 2)
		// and sent (slot 3). Each enabled one adds its display index 0 to 3.
		if (a.pushFolders[1] != 0) {
			units[0] = 0;
			count++;
		}
		if (a.pushFolders[4] != 0) {
			units[count] = 1;
			count++;
		}
		if (a.pushFolders[2] != 0) {
			units[count] = 2;
			count++;
		}
		if (a.pushFolders[3] != 0) {
			units[count] = 3;
			count++;
		}

		// Trims the scratch array to the number of enabled folders.
		int[] folderUnits = new int[count];
		System.arraycopy(units, 0, folderUnits, 0, count);

		int dayCount = 0;
		FormField pushFolder = new FormField((String) strings.get("key.ftopush"), folderUnits, new String[]{
					"inbox", "drafts", "outbox", "sent"
				}, true);

		// active days are stored as a bit mask, Sunday first
		for (int i = 0; i < 7; i++) {
			// For example, activeDays 62 (binary 0111110) sets bits 1 to 5, which gives Monday to
			// Friday.
			if ((a.activeDays & 1 << i) != 0) {
				units[dayCount] = i;
				dayCount++;
			}
		}

		int[] days = new int[dayCount];
		System.arraycopy(units, 0, days, 0, dayCount);

		FormField activeDays = new FormField((String) strings.get("key.actvied"), days, new String[]{
					"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"
				}, true);

		String[] delayTitles = new String[]{
			"Always on", "5 minutes", "10 minutes", "15 minutes", "30 minutes", "1 hour", "3 hours", "24 hours"
		};
		// units now holds the delay minutes, and this array is what PushBinder receives. If
		// powerSaving matches no entry, the loop leaves unitIndex at 8.
		units = new int[]{
			0, 5, 10, 15, 30, 60, 180, 24 * 60
		};
		int unitIndex;
		for (unitIndex = 0; unitIndex < units.length && units[unitIndex] != a.powerSaving; unitIndex++) {
		}

		FormField delay = new FormField("Power saving mode", new int[]{
					unitIndex
				}, delayTitles, false);

		FormField from = new FormField(strings.get("key.activeform") + ":", a.activeFrom, (byte) 5);
		FormField to = new FormField("Active to:", a.activeTo, (byte) 5);

		final FormField[] fields = new FormField[]{
			activeDays, delay
		};

		final ListenerContainer items = new ListenerContainer(fields);
		final ListView folder = new ListView(items);

		folder.setFocusable(false);
		folder.setRenderer(new DefaultBinder());

		folder.setFill(4);
		String title = (String) strings.get("key.miravio");

		currentScreen.setLayout(new BorderLayout());
		currentScreen.add("Center", folder);
		currentScreen.setTitle(title);

		folder.setListener(new PushBinder(this, folder, delay, units, from, to, pushFolder, activeDays));
		currentScreen.show();
	}

	/**
	 * General settings: one signature choice, Default (0) or Private (1), taken from hasSignature.
	 * Any exception is only logged and the screen is not changed.
	 */
	public final void showGeneralSettings() {
		try {
			int iSign = 0;
			if (hasSignature) {
				iSign = 1;
			}
			detachCurrentScreen();
			currentScreen = createScreen(new CommandItem[]{
						Constants.CMD_BACK
					});

			final ListenerContainer items = new ListenerContainer(new FormField[]{
						new FormField("Signature", new int[]{
								iSign
							}, new String[]{
								"Default", "Private"
							},false)
					});
			final ListView folder = new ListView(items);
			folder.setFocusable(false);
			folder.setRenderer(new DefaultBinder());
			folder.setFill(4);

			String title = (String) strings.get("key.miravio");

			currentScreen.setLayout(new BorderLayout());
			currentScreen.add("Center", folder);
			currentScreen.setTitle(title + "-" + "General");
			folder.setListener(new Controller(this, folder));
			currentScreen.show();
		} catch (Exception e) {
			com.miravio.utils.Logger.getInstance().log("Exception -> " + e);
		}
	}

	/**
	 * Resets the commands of the screen currently in the registry according to
	 * NetworkState.signatureChoice, then reloads the signature from storage.
	 */
	public static void refreshSignatureView() {
		Mailbox vSignature = MailboxRegistry.getInstance().getCurrent();
		if (NetworkState.signatureChoice == 0) {
			vSignature.removeAllCommands();
			vSignature.addCommand(Constants.CMD_SIGNATURE_DONE);
			vSignature.addCommand(Constants.CMD_EDIT_SIGNATURE);
		} else {
			vSignature.removeAllCommands();
			vSignature.addCommand(Constants.CMD_SIGNATURE_DONE);
			vSignature.addCommand(Constants.CMD_EDIT_SIGNATURE_OFFLINE);
		}
		loadSignature();
	}

	// disable private attribute for signature
	public final void disableSignature() {
		RecordStoreWrapper byteStream = null;
		try {
			byteStream = Storage.open("MiraVioSignature", false);
			byte[] state = {
				0x00
			};
			byteStream.setRecord(1, state, state.length);
			loadSignature();
		} catch (Exception e) {
			com.miravio.utils.Logger.getInstance().log("Exception -> " + e);
		} finally {
			if (byteStream != null) {
				byteStream.close();
			}
		}

		showGeneralSettings();

	}

	/**
	 * Shows the signature editor on the existing current screen, clearing its items and commands
	 * instead of creating a new screen, so currentScreen must not be null.
	 */
	public final void showSignatureEditor() {
		String sig = null;
		RecordStoreWrapper sigStorage = null;
		// Default mode shows the fixed footer and makes the editor read-only.
		if (useDefaultSignature) {
			String line = "\r\n-----------------------\r\n";
			sig = line.concat("sent by miravio push mail");
		} else {
			signatureEditor = null;
			try {
				sigStorage = Storage.open("MiraVioSignature", false);
				// The private text is read from record 2 as UTF-16. Any error leaves an empty
				// editor.
				String signText = new String(sigStorage.getRecord(2), "UTF-16");
				if (signText.length() == 0) {
					signText = "";
				}
				sig = signText;
			} catch (final Exception e) {
				sig = "";
			} finally {
				if (sigStorage != null) {
					sigStorage.close();
				}
			}
		}
		signatureEditor = new AutoRefreshTextBox(sig);
		if (useDefaultSignature) {
			signatureEditor.setEditable(false);
		}
		currentScreen.removeAll();
		currentScreen.removeAllCommands();
		currentScreen.setLayout(new BorderLayout());

		currentScreen.addCommand(Constants.CMD_SIGNATURE_DONE);
		signatureEditor.getStyle().setMargin(0, 2);
		signatureEditor.getStyle().setMargin(2, 2);

		signatureEditor.setFocusable(false);
		signatureEditor.setFill(2);

		signatureEditor.getStyle().setMargin(0, 2, 0, 0);
		currentScreen.add("Center", signatureEditor);
		currentScreen.setTitle("Signature");

		currentScreen.show();
	}

	/**
	 * Stores the edited signature. The trimmed editor text is converted to UTF-16 bytes. In
	 * private mode, record 2 is overwritten and, when signatureState is 1, the flag in record 1 is
	 * set to 1. In default mode nothing is stored. The signature is then reloaded and the general
	 * settings screen shown again.
	 */
	public final void saveSignature() {
		String currentSignature = null;
		RecordStoreWrapper byteStream = null;
		try {
			// An editor that cannot be read counts as an empty signature.
			currentSignature = new String(signatureEditor.getText().trim().getBytes("UTF-16"), "UTF-16");
		} catch (final Exception e) {
			com.miravio.utils.Logger.getInstance().log("Exception -> " + e);
			com.miravio.utils.Logger.getInstance().log("exception while fecthing the textarewrpper object");
			currentSignature = "";
		}
		if (currentSignature.length() == 0) {
			currentSignature = "";
		}

		byte[] signBytes = null;
		try {
			signBytes = currentSignature.getBytes("UTF-16");
		} catch (final UnsupportedEncodingException e) {
			com.miravio.utils.Logger.getInstance().log("UnsupportedEncodingException -> " + e);
			com.miravio.utils.Logger.getInstance().log("Encoding exception :: " + e.getMessage());
		}

		if (!signBytes.equals(signature) && !useDefaultSignature) {
			// Need to update
			try {
				byteStream = Storage.open("MiraVioSignature", false);
				byte[] state = {
					0x01
				};
				if (signatureState == 1) //private
				{
					byteStream.setRecord(1, state, state.length);
				}
				byteStream.setRecord(2, signBytes, signBytes.length);
			} catch (final Exception e) {
				com.miravio.utils.Logger.getInstance().log("Exception -> " + e);
				com.miravio.utils.Logger.getInstance().log("SignatureUpdate() exception");
			} finally {
				if (byteStream != null) {
					byteStream.close();
				}
			}
		} else if (!useDefaultSignature) {
			try {
				byteStream = Storage.open("MiraVioSignature", false);
				byte[] state = {
					0x01
				};
				byteStream.setRecord(1, state, state.length);
			} catch (final Exception e) {
				com.miravio.utils.Logger.getInstance().log("Exception -> " + e);
				com.miravio.utils.Logger.getInstance().log("Exception is signature state i.e. private ");
			} finally {
				if (byteStream != null) {
					byteStream.close();
				}
			}
		}
		// Compose and reply read signature and hasSignature, so they must reflect what was just
		// written.
		loadSignature(); // we need signature var to be up to date ...
		showGeneralSettings();
	}

	/**
	 * Listener entry point. Every event goes through the same dispatcher.
	 */
	public final void actionPerformed(NotificationBase event) {
		onCommand(event);
	}

	/**
	 * Central dispatcher keyed by the command code. Events without a command are ignored. Some
	 * codes re-enter this method through a wrapper command (-1, 17, 40, 54), many replace
	 * currentScreen, and unknown codes do nothing.
	 */
	public final void onCommand(NotificationBase event) {
		CommandItem command = event.getCommand();
		if (command == null) {
			return;
		}
		switch (command.getCode()) {
		case -1:
			onCommand(new ReloadCommand(this, this));
			return;
		// Back to inbox. If the composer is showing, it asks whether to save a draft. On yes, the
		// previously opened draft (if any) is deleted with state 3 and removed from the cache
		// before the composer content is stored. On no, the draft reference is simply dropped.
		case 1:
			if (!checkActiveAccount()) {
				return;
			}
			if (MailboxRegistry.getInstance().getCurrent() instanceof MailComposer) {
				MailComposer composer = (MailComposer) MailboxRegistry.getInstance().getCurrent();
				CommandItem action = showDialog("", (String) strings.get("key.savetodraft"), (byte) 0, new CommandItem[]{
							Constants.CMD_NO, Constants.CMD_YES
						});
				if (action == Constants.CMD_YES) {
					if (draftItem != null) {
						draftItem.key.state = 3;
						AccountManager.getInstance().deleteItem(draftItem.key);
						removeFromScreenCache(draftItem.key);
						draftItem = null;
					}
					AccountManager.getInstance().composeAndSend(composer);
				} else {
					draftItem = null;
				}
			}
			showInboxScreen();
			return;
		// Settings menu with Login, Rules and Advanced rows and their icons, handled by
		// SettingsBinder. Without an active account, the break leaves the switch and nothing is
		// shown.
		case 2: {
			try {
				if (!checkActiveAccount()) {
					break;
				}
				detachCurrentScreen();
				currentScreen = createScreen(new CommandItem[]{
							Constants.CMD_BACK, Constants.CMD_PUSH, Constants.CMD_GENERAL
						});

				ListView folder = new ListView(new String[]{
					(String) strings.get("key.login"), (String) strings.get("key.rules"), (String) strings.get("key.advanced")
				});
				Bundle settingsImages = Constants.loadBundle("settings");
				Image2[] icons = new Image2[]{
					settingsImages.getImage("login"), settingsImages.getImage("settings"), settingsImages.getImage("advanced")
				};
				// create item renderer
				folder.setFocusable(false);
				folder.setRenderer(new InboxItemRenderer(icons));
				folder.setFill(4);

				currentScreen.setLayout(new BorderLayout());
				currentScreen.add("Center", folder);
				currentScreen.setTitle(strings.get("key.miravio") + "-Settings");
				folder.setListener(new SettingsBinder(this, folder));
				currentScreen.show();
				break;
			} catch (IOException e) {
				com.miravio.utils.Logger.getInstance().log("IOException -> " + e);
				showAlert(e.getMessage(), (byte) 1);
				return;
			}
		}
		case 3:
			showAccountList(false, null, null);
			currentScreen.show();
			return;
		// New message. A type 7 account without a private signature gets the short footer as its
		// body; otherwise the body is the private signature, which may be empty. newComposition is
		// set so the send path appends the footer.
		case 5: {
			String[] noAddr = new String[0];
			String msgBody;
			detachCurrentScreen();
			if ((AccountManager.getInstance().getCurrentAccount().type == 7) && !hasSignature) {
				msgBody = "sent by miravio.";
			} else {
				msgBody = signature;
			}
			newComposition = true;
			currentScreen = new MailComposer((String) strings.get("key.miravio"), "", noAddr, noAddr, "", msgBody, null, 0L, new CommandItem[]{
						Constants.CMD_BACK_TO_INBOX, Constants.CMD_SEND
					});
			currentScreen.show();
			return;
		}
		case 6:
			openSelectedMail();
			return;
		// Opens the setup for the selected account type. The focused item must be a ListView whose
		// selection is an Account. Type 0 goes to the getting-started screen instead of a form.
		case 7: {
			ImapMailbox m = currentScreen;
			ListView folder = (ListView) m.getFocusedItem();
			Account a = (Account) folder.getSelectedItem();
			if (a.type == 0) // enterprise hasn't been defined, so show the getting started menu
			{
				showAccountSetup();
				return;
			}
			showAccountForm(a.type);
			return;
		}
		// Add-account limit. With options "0" the limit is 2; otherwise it is options + 1, so "4"
		// gives 5. If the list has at least that many rows and there is no valid Pro licence, an
		// upgrade prompt is shown. Otherwise an UpdateChecker is created.
		case 8: {
			int count = 2;
			if (!"0".equals(com.miravio.utils.AppConfig.options)) {
				count = Integer.parseInt(com.miravio.utils.AppConfig.options);
				count++;
			}
			if (currentScreen.itemList.size() >= count && (!MiravioMIDlet.s_isProLicenseExist
					|| MiravioMIDlet.s_isProLicenseExist && MiravioMIDlet.s_isLicenseExpired)) {
				Mailbox errorView = currentScreen;
				CommandItem action = showDialog("Information", "Multiple accounts are only available in the Pro Version. Do you wish to upgrade to Pro?", (byte) 3, new CommandItem[]{Constants.CMD_UPGRADE, Constants.CMD_LATER});
				if (action == Constants.CMD_UPGRADE) {
					MiravioMIDlet.getInstance().getProVersion();
				}
				errorView.show();
				return;
			}
			new UpdateChecker();
			return;
		}
		// Connect. Because currentScreen is declared as ImapMailbox, the instanceof test holds
		// whenever it is non-null, and refreshAccountScreen acts only on the account list.
		case 9:
			if (!checkActiveAccount()) {
				return;
			}
			AccountManager.startAccount();
			if (currentScreen instanceof ImapMailbox) {
				refreshAccountScreen();
				return;
			}
			break;
		case 10:
			if (!checkActiveAccount()) {
				return;
			}
			AccountManager.stopAccount();
			refreshAccountScreen();
			return;
		// Reconnect. With a Pro licence that has expired while any account is connected, it
		// refuses. Otherwise the state is reset and the account list reloaded in place.
		case 11:
			if (!checkActiveAccount()) {
				return;
			}
			if (MiravioMIDlet.s_isProLicenseExist && countConnectedAccounts() > 0 && MiravioMIDlet.s_isLicenseExpired) {
				showDialog("Information", "Your license has expired. Please disconnect other accounts and try again",
						(byte) 3, new CommandItem[]{Constants.CMD_OK});
				return;
			}
			AccountManager.resetState();
			if (currentScreen instanceof ImapMailbox) {
				ImapMailbox iMailbox = currentScreen;
				if (iMailbox.screenType == 0) {
					((SelectionIndexer) iMailbox.itemList).items = AccountManager.getInstance().loadAccounts();
					iMailbox.repaint();
				}
				return;
			}
			break;
		// Back to the account list, with the sync mode set to the inbox (1).
		case 12:
			showAccountList(false, null, null);
			currentScreen.show();
			AccountManager.getInstance().syncMode = 1;
			return;
		// About dialog. The version is split at its last dot, so "2.1.345" shows as Ver 2.1 Build
		// 345.
		case 13: {
			String vershort = com.miravio.utils.AppConfig.appVersion;
			vershort = vershort.substring(0, vershort.lastIndexOf('.'));
			String verbuild = com.miravio.utils.AppConfig.appVersion;
			verbuild = verbuild.substring(verbuild.lastIndexOf('.') + 1, verbuild.length());
			showDialog((String) strings.get("key.about"), "Ver " + vershort + " Build " + verbuild + " (Beta) \n" + ControllerManager.version + "\n" + com.miravio.utils.AppConfig.clientReleaseDate + "\n"
					   + strings.get("key.aboutTitle")
					   + "\n" + strings.get("key.aboutTitle1"), (byte) 3, new CommandItem[]{
						Constants.CMD_OK
					});
			return;
		}
		// Forward. Warns when the account is not an addressee, marks the mail seen, and opens a
		// composer with "FW: " and the quoted header followed by the body. The original's children
		// and remote id are passed to the composer. For type 7 the quoted text keeps the body
		// before the header.
		case 14: {
			MailEntry selected = getSelectedItem();
			MailItem item = selected.mail;
			long remoteId = selected.key.remoteId;
			warnIfNotRecipient(item, null);

			composing = false;
			String[] noAddr = new String[0];
			if (AccountManager.getInstance().getCurrentAccount().type == 7) {
				quotedText = item.body + buildQuotedHeader(item);
			}
			AccountManager.getInstance().setSeen(selected.key, selected.mail, true);
			detachCurrentScreen();
			currentScreen = new MailComposer(strings.get("key.miravio") + "-" + "FWD", item.from, noAddr, noAddr, "FW: " + item.subject,
					buildQuotedHeader(item) + item.body, item.children, remoteId, new CommandItem[]{
					Constants.CMD_BACK_TO_INBOX, Constants.CMD_SEND
				});
			currentScreen.show();
			return;
		}
		// Reply to the sender only, with the localized reply prefix on the subject and the quoted
		// header above the original body.
		case 15: {
			MailEntry selected = getSelectedItem();
			MailItem item = selected.mail;
			composing = false;
			if (AccountManager.getInstance().getCurrentAccount().type == 7) {
				quotedText = buildQuotedHeader(item) + item.body;
			}

			AccountManager.getInstance().setSeen(selected.key, selected.mail, true);

			detachCurrentScreen();
			currentScreen = new MailComposer(strings.get("key.miravio") + "-" + strings.get("key.reply"), "", new String[]{
							item.from
						}, new String[0], strings.get("key.re") + ": " + item.subject,
						buildQuotedHeader(item) + item.body, null, 0L, new CommandItem[]{
						Constants.CMD_BACK_TO_INBOX, Constants.CMD_SEND
					});
			currentScreen.show();
			return;
		}
		// Reply all. The To list is the original To list with the sender appended last, and Cc is
		// copied unchanged. For example, to {a, b} from c gives {a, b, c}. The sender also counts
		// as a match in the recipient warning.
		case 16: {
			MailEntry selected = getSelectedItem();
			MailItem item = selected.mail;

			String[] toAddr = new String[item.to.length + 1];
			for (int i = 0; i < item.to.length; i++) {
				toAddr[i] = item.to[i];
			}
			toAddr[item.to.length] = item.from;

			warnIfNotRecipient(item, item.from);

			composing = false;

			if (AccountManager.getInstance().getCurrentAccount().type == 7) {
				quotedText = buildQuotedHeader(item) + item.body;
			}

			AccountManager.getInstance().setSeen(selected.key, item, true);

			detachCurrentScreen();
			currentScreen = new MailComposer(strings.get("key.miravio") + "-" + "Reply all", "", toAddr, item.cc,
					strings.get("key.re") + ": " + item.subject, buildQuotedHeader(item) + item.body, null, 0L, new CommandItem[]{
						Constants.CMD_BACK_TO_INBOX, Constants.CMD_SEND
					});
			currentScreen.show();
			return;
		}
		case 17:
			onCommand(new ContactsCommand(this, this));
			return;
		// Toggles the mark on the selected entry, which is used later by delete and mark-read.
		case 21: {
			MailEntry selected = getSelectedItem();
			selected.marked = !selected.marked;
			currentScreen.repaint();
			return;
		}
		// Flips the screen's all-marked flag and copies it onto every entry, so a second press
		// unmarks everything.
		case 22:
			if (currentScreen instanceof MailFolderScreen) {
				MailFolderScreen folderScreen = (MailFolderScreen) currentScreen;
				ItemModel list = folderScreen.source.getModel();
				folderScreen.allMarked = !folderScreen.allMarked;
				for (int i = 0; i < list.size(); i++) {
					((MailEntry) list.getItem(i)).marked = folderScreen.allMarked;
				}
			}
			currentScreen.repaint();
			return;
		// Send. The address fields are resolved or validated, the body is adjusted, and a
		// SendThread is started when there is at least one recipient.
		case 23:
			if (currentScreen instanceof MailComposer) {
				sendEnabled = false;
				final MailComposer composer = (MailComposer) currentScreen;

				// Type 7 accounts resolve names to contact or friend addresses. If the contact
				// lookup finds nothing, the friends lookup is tried with the original text. An
				// empty To field shows an alert and re-enables sending.
				if (AccountManager.getInstance().getCurrentAccount().type == 7) {
					if (composer.headerText.length() > 1) {
						composer.toField.setText(composer.headerText);
					} else if (composer.toField.getText().length() > 1) {
						String recips = composer.toField.getText();
						if (composer.toField.getText().indexOf("facebook") == -1) {
							composer.toField.setText(com.miravio.utils.ContactStore.findContacts(composer.toField.getText()));
						} else {
							composer.toField.setText(com.miravio.utils.ContactStore.findFriends(composer.toField.getText()));
						}

						if ((composer.toField.getText().length() <= 1) && (recips.length() > 1)) {
							composer.toField.setText(com.miravio.utils.ContactStore.findFriends(recips));
						}
					} else {
						sendEnabled = true;
						showAlert("Invalid emails address. Can't send", (byte) 1);
					}
				}

				com.miravio.utils.Contact[] listOfUsers = com.miravio.utils.ContactStore.parseContacts(composer.toField.getText());
				com.miravio.utils.Contact[] listOfCcUsers = com.miravio.utils.ContactStore.parseContacts(composer.ccField.getText());

				String str = composer.bodyField.getText();

				if (str == null) {
					str = "";
				}

				if (AccountManager.getInstance().getCurrentAccount().type == 7) {
					footerText = "sent by miravio.";
				} else {
					footerText = "sent by miravio push mail.";
				}

				// For type 7, the placeholder body is discarded and the quoted original is placed
				// in front of the typed text.
				if (AccountManager.getInstance().getCurrentAccount().type == 7) {
					if (str.equals("- original message will be attached here -")) {
						str = "";
					}
					str = quotedText + str;
					composer.bodyField.setText(str);
					quotedText = "";
				}
				// The footer is added only to a new message that does not already contain it.
				// Without a private signature a separator line comes first, because the private
				// signature already carries its own separator.
				int footerIndex = str.indexOf(footerText);
				if ((footerIndex < 0) && newComposition) {
					if (!hasSignature) {
						composer.bodyField.setText(str + "\r\n---------------------------------------\r\n" + footerText + "\r\n\r\n");
					} else {
						composer.bodyField.setText(str + "\n\r" + footerText + "\r\n\r\n");
					}
					newComposition = false;
				}
				// check emails .... disabled for facebook
				if (AccountManager.getInstance().getCurrentAccount().type != 7) {
					for (int i = 0; i < listOfUsers.length; i++) {
						com.miravio.utils.Contact toUser = listOfUsers[i];
						if (!EmailValidator.isValidEmail(toUser.email)) {
							sendEnabled = true;
							showAlert("Invalid emails address. Can't send: " + toUser.email, (byte) 1);
							break;
						}
					}

					for (int i = 0; i < listOfCcUsers.length; i++) {
						com.miravio.utils.Contact ccUser = listOfCcUsers[i];
						if (!EmailValidator.isValidEmail(ccUser.email)) {
							sendEnabled = true;
							showAlert("Invalid emails address. Can't send: " + ccUser.email, (byte) 1);
							break;
						}
					}
				}

				// The thread is started whether or not an address failed. When no check failed,
				// the composer is replaced by the inbox first and the edited draft, if any, is
				// deleted.
				if (AccountManager.hasRecipients(composer)) {
					Thread sendThread = new SendThread(this, composer);
					if (!sendEnabled) { // pass to inbox and clean draft ...
						if (draftItem != null) { // the sent item is a draft
							draftItem.key.state = 3;
							AccountManager.getInstance().deleteItem(draftItem.key);
							draftItem = null;
						}
						showInboxScreen();
					}
					sendThread.start();
				} else {
					showAlert("To or Cc must be filled with valid email address", (byte) 1);
				}
			}

			// Cleared after every send command, including when the current screen is not a
			// composer.
			com.miravio.utils.ContactStore.friendAddresses = null; // clean last contacts ...
			return;
		// Re-shows the current screen. If an attachment list was open, it is dropped.
		case 28:
			if (currentScreen != null) {
				currentScreen.show();
			}
			if (attachmentView != null) {
				attachmentView = null;
				return;
			}
			break;
		// Codes 29 to 32 open the push, login, rules and advanced settings screens.
		case 29:
			showPushSettings();
			return;
		case 30:
			showLogin();
			return;
		case 31:
			showRules();
			return;
		case 32:
			showAdvancedSettings();
			return;
		case 33:
			downloadAttachment(this.attachmentView);
			return;
		// The attachment list needs a valid, unexpired Pro licence. Otherwise an upgrade prompt is
		// shown and, on upgrade, the mail view is shown again.
		case 34:
			if (currentScreen instanceof MailViewScreen) {
				MailViewScreen mailView = (MailViewScreen) this.currentScreen; // to retrieve mail with attachments
				if (MiravioMIDlet.s_isProLicenseExist && !MiravioMIDlet.s_isLicenseExpired) {
					this.attachmentView = new AttachmentsForm(mailView.getEntry());
					this.attachmentView.setHandler(this);
					this.attachmentView.show();
					break;
				}
				CommandItem action = showDialog("Information", "Attachment download is not available in free version. Do you wish to upgrade to Pro?", (byte) 3, new CommandItem[]{Constants.CMD_UPGRADE, Constants.CMD_LATER});
				if (action == Constants.CMD_UPGRADE) {
					MiravioMIDlet.getInstance().getProVersion();
					mailView.show();
				}
				return;
			}
			break;
		case 37:
			if (Constants.editableLogin) {
				AccountManager.resetState();
				return;
			}
			break;
		// Reopens a draft from the drafts folder. It is kept in draftItem so that sending or
		// saving it deletes the stored copy.
		case 38: {
			MailFolderScreen drafts = (MailFolderScreen) currentScreen;
			MailItem item = drafts.getCurrentItem().mail;
			draftItem = drafts.getCurrentItem();
			composing = true;
			detachCurrentScreen();
			currentScreen = new MailComposer((String) strings.get("key.miravio"), item.from, item.to, item.cc, item.subject, item.body, item.children, 0L, new CommandItem[]{
						Constants.CMD_BACK_TO_INBOX, Constants.CMD_SEND
					});
			currentScreen.show();
			return;
		}
		// Message details for the focused or viewed entry. The entry is first marked read (flag
		// bit 2, state 2) and written back to the current folder. The back command depends on
		// whether a folder screen was showing. Any Throwable is logged.
		case 39: {
			try {
				MailEntry entry;
				if (currentScreen instanceof MailFolderScreen) {
					entry = ((MailFolderScreen) currentScreen).getCurrentItem();
				} else if (currentScreen instanceof MailViewScreen) {
					entry = ((MailViewScreen) currentScreen).getEntry();
				} else {
					entry = null;
				}
				if (entry == null) {
					break;
				}
				MailItem item = entry.mail;
				entry.key.flags |= 2;
				entry.key.state = 2;
				item.mailFlags |= 2;
				AccountManager.getInstance()
						.getFolder(AccountManager.getInstance().currentItemKey.localId)
						.replaceEntry(entry.key, item);

				detachCurrentScreen();
				if (MailboxRegistry.getInstance().getCurrent() instanceof MailFolderScreen) {
					currentScreen = new MessageDetailsForm(entry, new CommandItem[]{
								Constants.CMD_BACK_TO_INBOX
							});
				} else {
					currentScreen = new MessageDetailsForm(entry, new CommandItem[]{
								Constants.CMD_BACK_TO_MESSAGE
							});
				}
				currentScreen.setHandler(new AttachmentListener(this, entry));
				currentScreen.show();
				break;
			} catch (Throwable t) {
				com.miravio.utils.Logger.getInstance().logError("Throwable -> " + t, t);
				return;
			}
		}
		case 40:
			onCommand(new ErrorCommand(this, this));
			return;
		case 41:
			if (currentScreen != null) {
				currentScreen.show();
			} else {
				showInboxScreen();
			}
			attachmentView = null;
			return;
		// Opens the upgrade URL and exits. If the platform cannot handle the request, the error is
		// logged and the application stays open.
		case 42:
			try {
				MiravioMIDlet.getInstance().platformRequest(upgradeUrl);
				MiravioMIDlet.getInstance().exitApp();
				return;
			} catch (ConnectionNotFoundException e) {
				com.miravio.utils.Logger.getInstance().log("ConnectionNotFoundException -> " + e);
				com.miravio.utils.Logger.getInstance().log("ERROR in making platform request for downloading new version.");
				return;
			}
		// Account details on the account list (screenType 0). The date comes from the last sent
		// time, or the current time when none is stored. It is printed as day-month-year with the
		// zero-based month raised by one.
		case 44:
			if (!checkActiveAccount()) {
				return;
			}
			if (currentScreen instanceof ImapMailbox) {
				ImapMailbox iMailbox = currentScreen;

				if (iMailbox.screenType == 0) {
					Account account = AccountManager.getInstance().getCurrentAccount();
					String access = null;
					long lastESTDate = AccountManager.getInstance().getLastSentTime();
					if (lastESTDate == 0) {
						lastESTDate = System.currentTimeMillis();
					}
					Calendar cal = Calendar.getInstance();
					cal.setTime(new Date(lastESTDate));
					String dateString = "" + cal.get(Calendar.DAY_OF_MONTH) + "-" + (cal.get(Calendar.MONTH) + 1) + "-" + cal.get(Calendar.YEAR);

					// The label follows the account type. Type 0 reads "PC Connector" when PC
					// connector mode is on or the account uses a PC connector. Types without a
					// case show null.
					switch (account.type) {
					case 0:
						if (!com.miravio.utils.AppFlags.pcConnectorMode && account.pcConnector != 1) {
							access = "Exchange";
							break;
						}
						access = "PC Connector";
						break;
					case 1:
						access = "Lotus";
						break;
					case 2:
						access = "OWA";
						break;
					case 3:
						access = "Gmail";
						break;
					case 4:
						access = "Yahoo";
						break;
					case 5:
						access = "MSN";
						break;
					case 6:
						access = "POP3/IMAP";
						break;
					case 7:
						access = "Facebook";
						break;
					case 9:
						access = "PC Connector";
						break;
					case 10:
						access = "CORP";
						break;
					default:
						break;
					}
					showDialog("Account Details", "Account:   " + access + "\n" + "Est. Date:   " + dateString + "\n"
									+ "User Name: " + account.name + "\n"
									+ "Miravio User ID: " + account.userId, (byte) 3, new CommandItem[]{
										Constants.CMD_OK
									});
				}
				return;
			}
			break;

		case 47:
			MiravioMIDlet.getInstance().exitApp();
			return;

		// Delete. On a folder screen, every marked entry is deleted with state 3 and removed from
		// the list; if none was marked, the current entry is deleted. From the mail view, the
		// viewed entry is deleted and the inbox shown.
		case 49:
			if (currentScreen instanceof MailFolderScreen) {
				final MailFolderScreen folderScreen = (MailFolderScreen) currentScreen;
				final FolderState folderState = (FolderState) folderScreen.source.getModel();
				boolean removed = false;
				MailEntry entry;
				for (int i = 0; i < folderState.size(); i++) {
					entry = (MailEntry) folderState.getItem(i);
					if (entry.marked) {
						removed = true;
						entry.key.state = 3;
						AccountManager.getInstance().deleteItem(entry.key);
					}
				}
				if (removed) {
					folderState.removeMarked();
				}

				// nothing was marked, remove the current item
				if (!removed) {
					entry = folderScreen.getCurrentItem();
					entry.key.state = 3;
					AccountManager.getInstance().deleteItem(entry.key);
					((FolderState) folderScreen.source.getModel()).removeItem(entry.key);
				}
			}

			if (currentScreen instanceof MailViewScreen) {
				// view screen.. remove and take the user to the inbox
				final MailViewScreen mailView = (MailViewScreen) currentScreen;
				MailEntry entry = mailView.getEntry();
				entry.key.state = 3;
				removeFromScreenCache(entry.key);
				AccountManager.getInstance().deleteItem(entry.key);
				showInboxScreen();
				return;
			}
			break;
		// Clears all accounts and the current account, drops the resource cache, saves the
		// notification setting, shows the network permission notice, and then rebuilds the account
		// list.
		case 50: {
			AccountManager.clearAccounts();
			AccountManager.removeCurrentAccount();
			Constants.resourceCache = null;
			AccountManager.saveNotificationSetting();
			System.gc();

			String softDel = "Please set network access permission to 'Ask first time only' for this application.\nTo set the network access permission: \nclose application ->\nset focus on miravio Icon ->select Options->\nApplication access->\nCommunication->\nNetwork access. ";
			showDialog("Information", softDel, (byte) 3, null);
			refreshAccounts();
			return;
		}
		case 51:
			AccountManager.removeCurrentAccount();
			onCommand(new LogoutCommand(this, this));
			return;
		case 52:
			AccountManager.getInstance().getCurrentAccount();
			showLogin();
			return;
		// The UpdateChecker notice runs once per session, guarded by multiNoticeShown.
		case 53:
			if (!Constants.multiNoticeShown) {
				Constants.multiNoticeShown = true;
				new UpdateChecker();
				return;
			}
			break;
		case 54:
			onCommand(new RefreshCommand(this, this));
			return;
		// Dismisses the new-mail popup and resets the new-mail count.
		case 55:
			AccountManager.popupSuppressed = false;
			com.miravio.utils.AppConfig.newMailCount = 0;
			currentScreen.show();
			return;
		case 56:
			markRead();
			return;
		case 58:
			currentScreen.show();
			attachmentView = null;
			return;
		// New-mail notification opened. With exactly one new mail and a stored notification, that
		// message opens; otherwise the inbox. The count is reset afterwards.
		case 60:
			AccountManager.popupSuppressed = false;
			if (com.miravio.utils.AppConfig.newMailCount == 1 && AccountManager.getInstance().lastNotification != null) {
				openMessage(AccountManager.getInstance().lastNotification);
			} else {
				showInboxScreen();
			}
			currentScreen.show();
			com.miravio.utils.AppConfig.newMailCount = 0;
			break;
		// Folder list of the current account, falling back to the first stored account. With no
		// accounts it stops. The selection follows syncMode, and status changes reach the list
		// through StatusCallback.
		case 62: {
			try {
				AccountManager manager = AccountManager.getInstance();
				Account account;
				if ((account = manager.getCurrentAccount()) == null) {
					Vector accounts = manager.loadAccounts();
					if (accounts.size() <= 0) {
						break;
					}
					manager.setCurrentAccount(account = (Account) accounts.firstElement());
				}
				ItemModel list = buildFolderList(account, manager.syncMode);
				ListView folder = new ListView(list);
				ImapMailbox screen = createScreen(new CommandItem[]{Constants.CMD_BACK, Constants.CMD_OPEN_FOLDER});
				folder.setFill(4);
				Bundle folderImages = Constants.loadBundle("folders");
				folder.setFocusable(false);
				folder.setRenderer(new InboxItemRenderer(folderImages));
				screen.setLayout(new BorderLayout());
				screen.add("Center", folder);
				screen.setTitle((String) strings.get("key.miravio"));
				folder.setListener(new ServiceResultHandler(this, folder, manager));
				list.addModelListener(new StatusCallback(this, folder, manager));
				screen.show();
			} catch (IOException e) {
				com.miravio.utils.Logger.getInstance().log("IOException -> " + e);
				showAlert(e.getMessage(), (byte) 1);
			}
			System.gc();
			return;
		}
		// Clears the text area that has focus. The focused item must be a TextArea.
		case 63:
			((TextArea) currentScreen.getFocusedItem()).setText("");
			currentScreen.show();
			return;
		case 64:
			showGeneralSettings();
			return;
		// Signature done. Mode 0 saves and then disables the private signature; mode 1 saves it as
		// private.
		case 66: // when toggled from private to default
			if (signatureState == 0) {
				saveSignature();
				disableSignature();
				return;
			}
			if (signatureState == 1) {
				saveSignature();
				return;
			}
			break;
		case 67:
			MiravioMIDlet.getInstance().getProVersion();
			currentScreen.show();
			return;
		// Next (68) or previous (69) message. The current entry is found in the cached folder by
		// identity, and the neighbour at i + 1 or i - 1 has its full mail loaded, is selected and
		// opened. For example, current at row 3 with code 68 opens row 4. At either end nothing
		// happens.
		case 68: // next / previous message of the folder
		case 69: {
			FolderState fs = getScreenCache();
			MailEntry current = getSelectedItem();
			for (int i = 0; fs != null && current != null && i < fs.size(); i++) {
				int j = i + (command.getCode() == 68 ? 1 : -1);
				if (fs.getItem(i) == current && j >= 0 && j < fs.size()) {
					MailEntry next = (MailEntry) fs.getItem(j);
					next.mail = (MailItem) AccountManager.getInstance().getFolder(AccountManager.getInstance().currentItemKey.localId).getEntry(next.key, true);
					fs.setSelectedIndex(j);
					openMessage(next);
					return;
				}
			}
			return;
		}
		// Codes 71 to 74 map to sync modes 1 to 4 (inbox, outbox, sent, drafts), the same numbers
		// buildFolderList uses for folder types.
		case 71: // inbox, outbox, sent, drafts of the account
		case 72:
		case 73:
		case 74:
			AccountManager.getInstance().syncMode = command.getCode() - 70;
			showInboxScreen();
			return;
		default:
			break;
		}
	}

	/**
	 * Builds the quoted header for replies and forwards, and updates footerText as a side effect.
	 * The text holds the footer, the original sender, the sent date, each To and Cc address
	 * followed by ";" and a line break, and the subject, closed by a dashed line.
	 */
	private String buildQuotedHeader(MailItem item) {
		String text = null;
		if ((AccountManager.getInstance().getCurrentAccount().type == 7) && !hasSignature) {
			footerText = "sent by miravio.";
		} else {
			if (hasSignature) {
				footerText = signature.concat("\r\n\r\n").concat("sent by miravio.");
			} else {
				footerText = "sent by miravio push mail";
			}
		}

		// Senders longer than two characters get an "Original Text" marker. Without a private
		// signature, a separator line goes in front of the footer.
		if (item.from.length() > 2) {
			if (!hasSignature) {
				text = "\r\n---------------------------------------\r\n" + footerText + "\r\n" + "\r\n" + " \r\n ---Original Text--- \r\n" + (String) strings.get("key.from") + ": "
					   + item.from + "\r\n"
					   + (String) strings.get("key.sent") + ": " + MailDate.formatDateTime(item.trailer, true) + "\r\n"
					   + (String) strings.get("key.to") + ": ";
			} else {
				text = footerText + "\r\n" + "\r\n" + " \r\n ---Original Text--- \r\n " + (String) strings.get("key.from") + ": "
					   + item.from + "\r\n"
					   + (String) strings.get("key.sent") + ": " + MailDate.formatDateTime(item.trailer, true) + "\r\n"
					   + (String) strings.get("key.to") + ": ";
			}
		} else {
			if (!hasSignature) {
				text = "\r\n---------------------------------------\r\n" + footerText + "\r\n" + "\r\n" + "" + (String) strings.get("key.from") + ": " + item.from + "\r\n"
					   + (String) strings.get("key.sent") + ": " + MailDate.formatDateTime(item.trailer, true) + "\r\n"
					   + (String) strings.get("key.to") + ": ";
			} else {
				text = footerText + "\r\n" + "\r\n" + "" + (String) strings.get("key.from") + ": " + item.from + "\r\n"
					   + (String) strings.get("key.sent") + ": " + MailDate.formatDateTime(item.trailer, true) + "\r\n"
					   + (String) strings.get("key.to") + ": ";
			}
		}

		for (int i = 0; i < item.to.length; i++) {
			text = text + item.to[i] + ";" + "\r\n";
		}
		// The CC label appears only when there is at least one Cc address.
		if (item.cc.length > 0) {
			text = text + "\r\n" + "CC: ";
		}
		for (int j = 0; j < item.cc.length; j++) {
			text = text + item.cc[j] + ";" + "\r\n";
		}

		text = text + "Subject: " + item.subject + "\r\n---------------------------------------------\r\n";
		return text;
	}

	/**
	 * Checks one attachment before opening it. The account must be connected (state 3). Images are
	 * limited only when the download limit is on. Other types always face the size limit, and then
	 * only txt, wav and mp3 are opened.
	 */
	public final void downloadAttachment(AttachmentsForm attachmentsForm) {
		if (AccountManager.getInstance().findCurrentAccount().state != 3) { // attachments are downloaded only while connected
			showAlert("Cann't download attachment when account is disconnected", (byte) 1);
			return;
		}
		MailEntry entry = attachmentsForm.getEntry();
		int index = attachmentsForm.getSelectedIndex();
		int size = entry.mail.children[index].dataLength;
		String fileName = entry.mail.children[index].title;
		// A title ending in '>' that contains "&&" is cut at the first "&&" before its extension
		// is read.
		if (fileName.charAt(fileName.length() - 1) == '>' && fileName.indexOf("&&") != -1) {
			fileName = fileName.substring(0, fileName.indexOf("&&"));
		}
		// The extension is the text after the last dot, lowercased. A name without a dot uses the
		// whole name. The prefix tests also accept "jpgx" or "xlsx".
		String extension = fileName.substring(fileName.lastIndexOf('.') + 1, fileName.length()).toLowerCase();
		if (!extension.startsWith("jpg") && !extension.startsWith("jpeg") && !extension.startsWith("png")
				&& !extension.startsWith("bmp") && !extension.startsWith("gif")) {
			// The limit is given in KB. Shifting by 10 turns it into bytes, so 100 becomes 102400.
			if (size > (com.miravio.utils.AppConfig.maxAttachmentSizeInKB << 10)) {
				showAlert("miravio supports downloading of up to " + com.miravio.utils.AppConfig.maxAttachmentSizeInKB + "KB", (byte) 0);
				return;
			}
			if (!extension.startsWith("txt") && !extension.startsWith("wav") && !extension.startsWith("mp3")) {
				if (!extension.startsWith("doc") && !extension.startsWith("docx") && !extension.startsWith("dot")
						&& !extension.startsWith("xls") && !extension.startsWith("ppt") && !extension.startsWith("html")
						&& !extension.startsWith("htm") && !extension.startsWith("xml")) {
					showDialog("Information", "Not supported", (byte) 3, null);
					return;
				}
				showDialog("Information", "Support for Office documents coming soon", (byte) 3, null);
				return;
			}
			openAttachment(entry, index);
			return;
		}
		// images are only limited when the image limit is enabled
		if (size > (com.miravio.utils.AppConfig.maxAttachmentSizeInKB << 10) && com.miravio.utils.AppConfig.enableDownloadLimit) {
			showAlert("miravio supports downloading of up to " + com.miravio.utils.AppConfig.maxAttachmentSizeInKB + "KB", (byte) 0);
			return;
		}
		openAttachment(entry, index);
	}

	/**
	 * Offer the newer version that UpdateChecker found
	 */
	public final void showUpdateOffer() {
		onCommand(new AboutCommand(this, this));
	}

	/**
	 * Routes the text through ErrorMessageCommand so it is shown by the same dispatcher as other
	 * commands.
	 */
	public final void showMessage(String aMessage) {
		onCommand(new ErrorMessageCommand(this, this, aMessage));
	}

	public static void showMessage(String aMessage, byte type) {
		showAlert(aMessage, type);
	}


	/**
	 * Every screen created here sends its commands back to this controller.
	 */
	private ImapMailbox createScreen(CommandItem[] cmds) {
		ImapMailbox screen = new ImapMailbox(cmds);
		screen.setHandler(this);
		return screen;
	}

	/**
	 * Counts stored accounts in state 3, 4 or 5, including the current one. A null or empty list
	 * gives 0.
	 */
	private static int countConnectedAccounts() {
		AccountManager manager = AccountManager.getInstance();
		Vector allAccounts = manager.loadAccounts();
		int coAccount = 0;
		Enumeration accountsEnum;
		if ((allAccounts != null) && (allAccounts.size() > 0)) {
			accountsEnum = allAccounts.elements();
			while (accountsEnum.hasMoreElements()) {
				byte connectStatus = ((Account) accountsEnum.nextElement()).state;
				if ((connectStatus == 3) || (connectStatus == 4) || (connectStatus == 5)) {
					// 3 = connect, 4 = login, 5 = sync
					coAccount++;
				}
			}
		}
		com.miravio.utils.Logger.getInstance().log("getNumOfConnectedAccounts returned: " + coAccount);
		return coAccount;
	}

	/**
	 * Draw the account manager screen
	 */
	public final void showAccountList(boolean showForm, String title, String addr) {
		// Builds the account list screen without showing it, so callers call show() afterwards. If
		// no account is current, the first stored one becomes current. The commands depend on the
		// selected row, the connection state and the licence.
		com.miravio.utils.AppConfig.pendingAccountRefresh = false;
		detachCurrentScreen();
		AccountManager rs = AccountManager.getInstance();
		Vector allAccounts = rs.loadAccounts();
		Account current;
		if ((current = rs.findCurrentAccount()) == null && allAccounts != null && allAccounts.size() > 0
				&& (current = (Account) allAccounts.firstElement()) != null) {
			rs.setCurrentAccount(current);
		}

		SelectionIndexer folders = new SelectionIndexer(allAccounts, current);

		// Selects the last row of the list.
		if (addRowSelected) {
			folders.setSelectedIndex(folders.size() - 1);
		}

		ListView screen = new ListView(folders);

		screen.setFill(4);

		// A real account row offers Disconnect while the account is in state 3 or 2, and Connect
		// otherwise. The last row gets the add-account commands. Without a Pro licence, Get Pro is
		// added.
		if (folders.getSelectedIndex() != (folders.size() - 1) && current != null) {
			if (current.state != 3 && current.state != 2) {
				if (MiravioMIDlet.s_isProLicenseExist) {
					currentScreen = createScreen(new CommandItem[]{
							Constants.CMD_OPEN_ACCOUNT, Constants.CMD_ADD_ACCOUNT, Constants.CMD_ABOUT, Constants.CMD_EXIT, Constants.CMD_SETTINGS,
							Constants.CMD_COMPOSE, Constants.CMD_ACCOUNT_DETAILS, Constants.CMD_CONNECT, Constants.CMD_DELETE_ACCOUNT
						});
				} else {
					currentScreen = createScreen(new CommandItem[]{
							Constants.CMD_OPEN_ACCOUNT, Constants.CMD_ADD_ACCOUNT, Constants.CMD_ABOUT, Constants.CMD_EXIT, Constants.CMD_SETTINGS,
							Constants.CMD_COMPOSE, Constants.CMD_ACCOUNT_DETAILS, Constants.CMD_CONNECT, Constants.CMD_DELETE_ACCOUNT,
							Constants.CMD_GET_PRO
						});
				}
			} else if (MiravioMIDlet.s_isProLicenseExist) {
				currentScreen = createScreen(new CommandItem[]{
						Constants.CMD_OPEN_ACCOUNT, Constants.CMD_ADD_ACCOUNT, Constants.CMD_ABOUT, Constants.CMD_EXIT, Constants.CMD_SETTINGS,
						Constants.CMD_COMPOSE, Constants.CMD_ACCOUNT_DETAILS, Constants.CMD_DISCONNECT, Constants.CMD_DELETE_ACCOUNT
					});
			} else {
				currentScreen = createScreen(new CommandItem[]{
						Constants.CMD_OPEN_ACCOUNT, Constants.CMD_ADD_ACCOUNT, Constants.CMD_ABOUT, Constants.CMD_EXIT, Constants.CMD_SETTINGS,
						Constants.CMD_COMPOSE, Constants.CMD_ACCOUNT_DETAILS, Constants.CMD_DISCONNECT, Constants.CMD_DELETE_ACCOUNT,
						Constants.CMD_GET_PRO
					});
			}
		} else {
			if (MiravioMIDlet.s_isProLicenseExist) {
				currentScreen = createScreen(new CommandItem[]{//addnew
						Constants.CMD_SELECT, Constants.CMD_ADD_ACCOUNT, Constants.CMD_ABOUT, Constants.CMD_EXIT, Constants.CMD_UNINSTALL
					});
			} else {
				currentScreen = createScreen(new CommandItem[]{//addnew
						Constants.CMD_SELECT, Constants.CMD_ADD_ACCOUNT, Constants.CMD_ABOUT, Constants.CMD_EXIT, Constants.CMD_UNINSTALL,
						Constants.CMD_GET_PRO
					});
			}
		}
		// screenType 0 marks the account list. Codes 11 and 44 and refreshAccountScreen act only
		// on that screen type, and refreshAccounts reads itemList.
		currentScreen.screenType = 0;
		currentScreen.setLayout(new BorderLayout());
		currentScreen.itemList = folders;
		screen.setFocusable(false);
		// Needs accountResources from loadResources.
		screen.setRenderer(new AccountItemPanel(accountResources, accountResources.getImage("AccNew"), true));

		currentScreen.add("Center", screen);
		currentScreen.setTitle(strings.get("key.miravio") + "-" + strings.get("key.accounts"));

		screen.setListener(new AccountsBinder(this, screen));

		System.gc();
	}

	/**
	 * Show the list of available account types
	 */
	public final void showAccountTypes() {
		// Lists the account types that can be added: one placeholder Account per non-empty type
		// name whose flag is 1. Its type is the array index and its priority is 100.
		detachCurrentScreen();
		currentScreen = createScreen(new CommandItem[]{
					Constants.CMD_BACK, Constants.CMD_NEXT
				});
		currentScreen.setLayout(new BorderLayout());
		String[] titles = AccountManager.getAccountTypeNames();
		Vector accounts = new Vector();

		for (int i = 0; i < titles.length; i++) {
			if (titles[i] != null && titles[i].length() > 0 && AccountManager.accountTypeFlags[i] == 1) {
				String title = titles[i];
				Account group = new Account();
				group.type = i;
				group.priority = 100;
				group.name = title;

				accounts.addElement(group);
			}
		}

		SelectionIndexer folders = new SelectionIndexer(accounts, true);
		ListView wrapper = new ListView(folders);
		wrapper.setFill(4);

		currentScreen.add("North", new Widget((String) strings.get("key.accountType")));
		currentScreen.add("Center", wrapper);

		wrapper.setFocusable(false);
		try {
			Bundle resources = Constants.loadBundle("account");
			wrapper.setRenderer(new AccountItemPanel(resources, resources.getImage("AccNew"), false));
		} catch (IOException ex) {
			com.miravio.utils.Logger.getInstance().log("IOException -> " + ex);
		}

		wrapper.setListener(new AccountTypesBinder(this, wrapper));
		currentScreen.show();
	}

	/**
	 * Opens the focused entry of a folder screen. In the drafts folder (syncMode 4), it opens the
	 * composer and remembers the draft. Elsewhere it opens the viewer.
	 */
	public final void openSelectedMail() {
		MailItem item;
		String sTitle;
		MailFolderScreen screen = (MailFolderScreen) currentScreen;

		MailEntry mailItem;
		if (AccountManager.getInstance().syncMode == 4) { // drafts are opened in the composer
			mailItem = screen.getCurrentItem();
			draftItem = mailItem;
			if (null == mailItem) {
				return;
			}

			item = mailItem.mail;
			composing = true;
			// A type 7 draft whose subject starts with "RE:" and is longer than four characters
			// gets the reply title.
			if (!item.subject.equals("") && (item.subject.length() > 4)
				&& (item.subject.substring(0, 3).equals("RE:")) && (AccountManager.getInstance().getCurrentAccount().type == 7)) {
				sTitle = (String) MainController.instance.strings.get("key.miravio") + "-" + (String) MainController.instance.strings.get("key.reply");
			} else {
				sTitle = (String) strings.get("key.miravio");
			}
			detachCurrentScreen();
			currentScreen = new MailComposer(sTitle, item.from, item.to, item.cc, item.subject, item.body, item.children, 0L, new CommandItem[]{
						Constants.CMD_BACK_TO_INBOX, Constants.CMD_SEND
					});
			currentScreen.show();
			return;
		}
		// If reading the current item throws, nothing is opened.
		try {
			screen.getCurrentItem();
		} catch (Exception ex) {
			return;
		}
		this.openMessage(screen.getCurrentItem());
	}

	/**
	 * Shows one message in the viewer. An unread message gets read bit 2 and state 2. For parentId
	 * 1, the change is written to the current folder and an event with a type 9 key for the
	 * current account goes to the engine. A null entry does nothing.
	 */
	public final void openMessage(MailEntry mailItem) {
		System.gc();
		if (null == mailItem) {
			return;
		}

		MailItem item = mailItem.mail;
		if ((item.mailFlags & 2) != 2) {
			mailItem.key.flags |= 2;
			mailItem.key.state = 2;
			item.mailFlags |= 2;
			if (mailItem.key.parentId == 1L) {
				AccountManager manager = AccountManager.getInstance();
				manager.getFolder(manager.currentItemKey.localId)
					.replaceEntry(mailItem.key, item);
				ItemKey itemKey = new ItemKey();
				itemKey.localId = AccountManager.getInstance().currentItemKey.localId;
				itemKey.type = 9;
				AccountManager.getEngine()
					.handleEvent(mailItem.key, itemKey);

			}
		}

		detachCurrentScreen();

		// view mail
		currentScreen = new MailViewScreen(mailItem);
		currentScreen.show();

		AccountManager.getInstance().setSeen(mailItem.key, mailItem.mail, true);
	}

	/**
	 * Shows the password prompt and blocks the calling thread, polling promptDone every 500 ms
	 * until other code sets it. It then resets the flag and returns the typed password. Any
	 * exception returns an empty string.
	 */
	public final String askWindowsPassword() {
		try {
			com.miravio.utils.AppConfig.promptActive = true;
			com.miravio.utils.VerticalInput.promptWindowsPassword = com.miravio.utils.VerticalInput.windowsPasswordMode = true;
			AccountDefinitionForm form = new AccountDefinitionForm(new CommandItem[]{
								   Constants.CMD_DONE
							   }, 0, this);

			form.setHandler(new PromptListener(this));
			form.show();
			// wait until the prompt has been answered
			while (!com.miravio.utils.AppConfig.promptDone) {
				try {
					Thread.sleep(500);
				} catch (Exception e) {
					com.miravio.utils.Logger.getInstance().log("Exception -> " + e);
				}
			}

			com.miravio.utils.AppConfig.promptDone = false;
			return form.windowsPasswordField.getText();
		} catch (Exception e) {
			com.miravio.utils.Logger.getInstance().log("Exception -> " + e);
			return "";
		}
	}

	/**
	 * Opens the account definition form for the given type. AccountFormListener receives its
	 * commands. Errors are only logged.
	 */
	public final void showAccountForm(int mode) {
		try {
			AccountDefinitionForm form = new AccountDefinitionForm(new CommandItem[]{
								   Constants.CMD_DONE
							   }, mode, this);
			form.setHandler(new AccountFormListener(this, form, mode));
			form.show();
		} catch (Exception e) {
			com.miravio.utils.Logger.getInstance().log("Exception -> " + e);
		}
	}

	/**
	 * Getting-started screen with sections for OWA, Enterprise and PC connector. Each section is
	 * added only when its account type flag is 1. When OWA is shown, it starts selected and
	 * scrolling.
	 */
	public final void showAccountSetup() {
		Bundle maccount = null;
		try {
			Mailbox screen = createScreen(new CommandItem[]{
						Constants.CMD_CANCEL, Constants.CMD_CONTINUE
					});
			screen.setScrollable(true);

			// OWA section
			maccount = Constants.loadBundle("account");
			Widget owa = new Widget((String) strings.get("key.owa"));
			owa.setIcon(maccount.getImage("2"));
			owa.setBold(true);

			owa.getStyle().setAlignment(0);

			screen.setLayout(new PaddingItem(2));

			TextArea owaDescription = new TextArea((String) strings.get("key.offDescription"), 5, 30);
			ItemStyle descriptionStyle = owaDescription.getStyle();
			descriptionStyle.setOpacity(0, false);
			owaDescription.getStyle().setAlignment(0);
			owaDescription.setFocusable(false);
			owaDescription.setBold(false);
			// The OWA description takes one third of the display height.
			owaDescription.setPreferredHeight(MailboxRegistry.getInstance().getHeight() / 3);

			if (AccountManager.accountTypeFlags[2] == 1) {
				screen.add(owa);
				screen.add(owaDescription);
			}

			// Enterprise version
			Widget enterprise = new Widget((String) strings.get("key.enterprise"));
			enterprise.setIcon(maccount.getImage("9"));
			enterprise.setBold(true);
			enterprise.getStyle().setAlignment(0);

			TextArea enterpriseDescription = new TextArea("Contact your IT system admin to obtain your user name and password.", 3, 2);

			descriptionStyle = enterpriseDescription.getStyle();
			descriptionStyle.setOpacity(0, false);
			enterpriseDescription.getStyle().setAlignment(0);
			enterpriseDescription.setFocusable(false);
			enterpriseDescription.setBold(false);

			if (AccountManager.accountTypeFlags[8] == 1) {
				screen.add(enterprise);
				screen.add(enterpriseDescription);
			}

			// PC connector
			Widget pcConnector = new Widget("PC connector");
			pcConnector.setIcon(maccount.getImage("0"));
			pcConnector.setBold(true);
			pcConnector.getStyle().setAlignment(0);

			TextArea pcConnectorDescription = new TextArea("Connect miravio via your PC, which must remain online, enables you to view emails in your inbox.", 3, 3);
			pcConnectorDescription.setEditable(false);
			descriptionStyle = pcConnectorDescription.getStyle();
			descriptionStyle.setOpacity(0, false);
			pcConnectorDescription.getStyle().setAlignment(0);
			pcConnectorDescription.setFocusable(false);
			pcConnectorDescription.setScrollable(false);
			pcConnectorDescription.addListener(new PcConnectorBinder(this, pcConnector));

			if (AccountManager.accountTypeFlags[9] == 1) {
				screen.add(pcConnector);
				screen.add(pcConnectorDescription);
			}

			if (AccountManager.accountTypeFlags[2] == 1) {
				owa.setSelected(true);
				owa.setHighlighted(true);
				owa.startScroll(0L, true);
			}

			OutboxEntryBinder eb = new OutboxEntryBinder(this, screen, enterprise, owa);
			screen.setDefaultCommand(Constants.CMD_SETUP_SELECT);
			screen.setHandler(eb);
			screen.show();
		} catch (IOException ex) {
			com.miravio.utils.Logger.getInstance().log("IOException -> " + ex);
			showAlert(ex.getMessage(), (byte) 1);
		}
	}

	/**
	 * Sizes the soft-button menu. A command count from 2 to 5 is reduced by one, and the height is
	 * the screen height divided by 0.6 times that count (0.7 for other counts), at least 20 and at
	 * most 55% of the height. For example, 320 high with 4 commands gives 320 / 1.8 = 177, which
	 * is capped to 176.
	 */
	public static CommandItem buildCommandItem(Mailbox nb, Panel factory) {
		int preferred = (int) (nb.getWidth() * 0.05f);
		int siz = 0;
		ItemRenderer2 ir = StyleManager.getInstance().getRenderer();
		// Five percent of the width is passed in one of two slots, and mirrored rendering swaps
		// which slot gets it.
		if (ir.isMirrored()) {
			siz = preferred;
			preferred = 0;
		}

		int columns = nb.getCommandCount();
		if (((columns > 1) && (columns <= 4)) || ((columns > 1) && (columns <= 5))) {
			columns--;
		}

		int h = 0;
		// With 0 commands, the division yields infinity, the int cast saturates, and the cap then
		// applies. With 1 command, the cap applies as well.
		if ((columns >= 1) && (columns <= 5)) {
			h = (int) ((float) nb.getHeight() / (columns * .6));
		} else {
			h = (int) ((float) nb.getHeight() / (columns * 0.7));
		}
		if (h < 20) {
			h = 20;
		}

		// make sure we don't eat all space for the software buttons
		int max = (int) ((float) nb.getHeight() * 0.55);
		if (h > max) {
			h = max;
		}
		factory.getContainer().getStyle().setPadding(20, 0, 0, 0);
		return factory.show(h, 0, preferred, siz, true);
	}

	/**
	 * Shows the folder screen for the current account and sync mode. The old folder screen is
	 * deactivated and released before the new one is built, to free memory. The cached FolderState
	 * is reused when it matches. Any Throwable, including running out of memory, ends with a
	 * garbage collection and an alert.
	 */
	public final void showInboxScreen() {
		try {
			if (currentScreen instanceof MailFolderScreen) {
				MailFolderScreen msc = (MailFolderScreen) currentScreen;
				msc.setActive(false);
			}
			currentScreen = null;
			System.gc();

			Account account;
			FolderState state;
			AccountManager am;

			am = AccountManager.getInstance();
			account = am.findCurrentAccount();
			ItemModel folders = buildFolderList(account, am.syncMode);
			WhiteStripeBox mailboxContainer = new WhiteStripeBox(folders, inboxResources);
			mailboxContainer.setSelectedIndex(0);

			state = getScreenCache();
			// A new FolderState is created and cached when there is none, or when its folder type
			// or account differs from the one requested.
			if ((state == null) || ((state != null) && (state.folderType != am.syncMode))
				|| ((state != null) && (state.account.recordId != account.recordId))) {
				state = new FolderState(account, am.syncMode);
				setScreenCache(state);
			}

			ListView screen = new ListView(state);
			screen.setFocusable(false);

			screen.setRenderer(new MessagePanel());

			screen.setFill(4);

			Container centerLayout = new Container(new BorderLayout());
			centerLayout.add("Center", mailboxContainer);

			detachCurrentScreen();

			currentScreen = new MailFolderScreen(mailboxContainer, screen, centerLayout, am.syncMode);
			currentScreen.setHandler(this);
			currentScreen.setLayout(new BorderLayout());

			currentScreen.show();
			System.gc();
		} catch (Throwable oom) {
			System.gc();
			com.miravio.utils.Logger.getInstance().log("Throwable -> " + oom);
			showAlert(oom.getMessage(), (byte) 1);
		}
	}

	/**
	 * The write happens under cacheLock, as getScreenCache's read does, so the two methods see the
	 * same value.
	 */
	private synchronized FolderState setScreenCache(FolderState screen) {
		synchronized (cacheLock) {
			this.screenCache = screen;
		}
		return screen;
	}


	public static void showAlert(String title, String message, byte type) {
		if (instance == null) {
			return;
		}
		showAlert(title, message, type, null);
	}

	/**
	 * Type 5 is shown as a dialog of type 1 with a Select command. Other types go to the dialog
	 * unchanged.
	 */
	public static void showAlert(String message, byte type) {
		if (instance == null) {
			return;
		}
		if (type == 5) {
			showDialog(null, message, (byte) 1, new CommandItem[]{
						Constants.CMD_SELECT
					});
			return;
		}
		showAlert(null, message, type, null);
	}

	private static void showAlert(String title, String message, byte type, CommandItem[] coms) {
		if (instance == null) {
			return;
		}
		if (type == 5) {
			showDialog(title, message, (byte) 1, new CommandItem[]{
						Constants.CMD_SELECT
					});
			return;
		}
		showDialog(title, message, type, null);
	}

	/**
	 * New-mail alert. The sound plays at most once every 3 seconds and the vibration at most once
	 * every 40 seconds, each throttled on its own. A sound error is logged and does not stop the
	 * vibration.
	 */
	public final void playAlert() {
		long time = System.currentTimeMillis();
		if (time - lastSoundTime > 3000L) { // wait 3 seconds between sounds
			lastSoundTime = time;
			InputStream is = MainController.class.getResourceAsStream("/com/miravio/resources/OneSec.mp3");

			try {
				Player player = Manager.createPlayer(is, "audio/mp3");
				player.realize();
				// The player is started only after it reaches the realized or prefetched state, at
				// full volume, with a listener for the end of the media.
				if ((player.getState() == Player.PREFETCHED) || (player.getState() == Player.REALIZED)) {
					VolumeControl vc = (VolumeControl) player.getControl("VolumeControl");
					vc.setLevel(100);
					player.addPlayerListener(new EndOfMediaListener2(this));
					player.start();
				}
			} catch (Throwable t) {
				com.miravio.utils.Logger.getInstance().log("Throwable -> " + t);
			}
		}
		long now = System.currentTimeMillis();
		if (now - lastVibrateTime > 40000L) { // vibrate at most every 40 seconds
			Display.getDisplay(MiravioMIDlet.getInstance()).vibrate(1000);
			lastVibrateTime = now;
		}
	}

	public static Bundle getInboxResources() {
		return inboxResources;
	}

	public final FolderState getScreenCache() {
		FolderState foldState = null;
		synchronized (cacheLock) {
			foldState = this.screenCache;
		}
		return foldState;
	}

	/**
	 * Adds an incoming entry to the cached folder when that folder is the inbox and the entry is
	 * not in state 6, or the drafts folder and the entry is in state 6.
	 */
	public final void showNewMail(MailEntry entry) {
		FolderState foldState = this.getScreenCache();

		if (((foldState != null) && (foldState.folderType == 1)
			 && (entry.key.state != 6)
			 ) ||
			((foldState != null) && (foldState.folderType == 4)
			 && (entry.key.state == 6)
			 )) {
			foldState.addItem(entry);
		}
	}

	/**
	 * Does nothing when no folder has been cached yet.
	 */
	public final void removeFromScreenCache(ItemKey itemKey) {
		FolderState foldState = this.getScreenCache();

		if (foldState != null) {
			foldState.removeItem(itemKey);
		}
	}

	/**
	 * Does nothing when no folder has been cached yet.
	 */
	public final void updateInScreenCache(ItemKey itemKey, MailItem item) {
		FolderState foldState = this.getScreenCache();
		if (foldState != null) {
			foldState.updateItem(itemKey, item);
		}
	}

	/**
	 * Warns when the lower-cased account name is not found in To, Cc or the extra text, but only
	 * while viewing the inbox. PC connector accounts, types 0, 7 and 9, and PC connector mode are
	 * skipped.
	 */
	private static void warnIfNotRecipient(MailItem mail, String sig) {
		if (AccountManager.getInstance().getCurrentAccount().type != 9 && !com.miravio.utils.AppFlags.pcConnectorMode
				&& AccountManager.getInstance().getCurrentAccount().type != 0
				&& AccountManager.getInstance().getCurrentAccount().pcConnector != 1) {
			if (AccountManager.getInstance().getCurrentAccount().type == 7) {
				return;
			}
			String fullSig = "";
			if (sig != null) {
				fullSig = sig;
			}
			String acc = AccountManager.getInstance().getCurrentAccount().name.toLowerCase();
			String allRcps = MailItem.joinStrings(mail.to);
			allRcps = allRcps.toLowerCase();
			if ((allRcps.indexOf(acc) == -1) &&
				(MailItem.joinStrings(mail.cc).toLowerCase().indexOf(acc) == -1) &&
				(fullSig.toLowerCase().indexOf(acc) == -1) && (AccountManager.getInstance().syncMode == 1)
				) {
				showDialogImpl("Warning",
						  "Your name doesn't appear in TO or CC, it could be in BCC.",
						  (byte) 6, null, 4000);
			}
		}
	}

	/**
	 * The viewer is its own command handler.
	 */
	private static void openAttachment(MailEntry entry, int index) {
		AttachmentViewer viewer = new AttachmentViewer(entry, index);

		viewer.setHandler(viewer);
		viewer.show();
	}

	/**
	 * Returns null unless a folder screen or mail view is current.
	 */
	private MailEntry getSelectedItem() {
		if (currentScreen instanceof MailFolderScreen) {
			MailFolderScreen screen = (MailFolderScreen) currentScreen;
			return screen.getCurrentItem();
		}
		if (currentScreen instanceof MailViewScreen) {
			MailViewScreen screen = (MailViewScreen) currentScreen;
			return screen.getEntry();
		}
		return null;
	}

	/**
	 * Toggles the read state. On a folder screen, every marked entry is toggled, reported to the
	 * engine and unmarked; with nothing marked, the focused entry is toggled. On the mail view,
	 * the viewed entry is toggled. A single event for that entry is sent at the end.
	 */
	private void markRead() {
		boolean isAlreadySeen = false;
		boolean found = false;

		ItemKey connectID = null;

		MailEntry mailItem = null;
		connectID = new ItemKey();
		connectID.localId = AccountManager.getInstance().currentItemKey.localId;
		connectID.type = 9;
		if (currentScreen instanceof MailFolderScreen) {
			MailFolderScreen screen = (MailFolderScreen) currentScreen;
			final ItemModel foldState = screen.source.getModel();
			for (int i = 0; i < foldState.size(); i++) {
				mailItem = (MailEntry) foldState.getItem(i);
				if (mailItem.marked) {
					// set mark as read locally only...
					isAlreadySeen = (mailItem.mail.mailFlags & 2) == 2;
					AccountManager.getInstance().setSeen(mailItem.key, mailItem.mail, !isAlreadySeen);
					AccountManager.getEngine().handleEvent(mailItem.key, connectID);
					found = true;
					mailItem.marked = false; // clear after mark as read
				}
			}
			if (!found) {
				mailItem = screen.getCurrentItem();
				isAlreadySeen = (mailItem.mail.mailFlags & 2) == 2;
				AccountManager.getInstance().setSeen(mailItem.key, mailItem.mail, !isAlreadySeen);
			}
			screen.allMarked = false;
		} else if (currentScreen instanceof MailViewScreen) {
			MailViewScreen screen = (MailViewScreen) currentScreen;
			mailItem = screen.getEntry();
			isAlreadySeen = (mailItem.mail.mailFlags & 2) == 2;
			AccountManager.getInstance().setSeen(mailItem.key, mailItem.mail, !isAlreadySeen);
		}
		if (!found) { // the marked ones went in the loop
			AccountManager.getEngine().handleEvent(mailItem.key, connectID);
		}
		MailboxRegistry.getInstance().getCurrent().repaint();
	}

	/**
	 * Stops the outgoing folder screen from listening to its item list, so the list no longer
	 * notifies the replaced screen.
	 */
	private void detachCurrentScreen() {
		if (this.currentScreen != null && this.currentScreen instanceof MailFolderScreen) {
			MailFolderScreen screen = (MailFolderScreen) this.currentScreen;
			if (screen.itemList != null) {
				screen.itemList.removeListener(screen);
			}
		}
	}

	/**
	 * Reloads the accounts into the list model and repaints, only on the account list screen.
	 */
	private void refreshAccountScreen() {
		if (currentScreen instanceof ImapMailbox) {
			ImapMailbox iMailbox = currentScreen;
			if (iMailbox.screenType == 0) {
				((SelectionIndexer) iMailbox.itemList).items = AccountManager.getInstance().loadAccounts();
				iMailbox.repaint();
			}
		}
	}

	public static CommandItem showDialog(String title, String message, byte type, CommandItem[] coms) {
		return showDialogImpl(title, message, type, coms, 0);
	}

	/**
	 * Shows a dialog through DialogFactory and returns the command that was chosen. inDialog is
	 * true for the duration of the call.
	 */
	public static CommandItem showDialogImpl(String title, String message,
									   byte type,
									   CommandItem[] coms, int id) {
		inDialog = true;
		CommandItem result = DialogFactory.show(title, message, type, coms, id);
		inDialog = false;
		return result;
	}

	public static boolean isDialogShowing() {
		return inDialog;
	}

	/**
	 * Mail sync settings for folder 1 of the current account. Each stored value is turned into a
	 * choice index for MailSettingsForm, which also receives the unit arrays that map indexes back
	 * to values.
	 */
	static void showSyncSettings(MainController m) {
		m.detachCurrentScreen();
		m.currentScreen = m.createScreen(new CommandItem[]{Constants.CMD_RULES_BACK});
		Account account = AccountManager.getInstance().getCurrentAccount();
		FolderSettings settings = account.folderSettings[1];

		// load the sync settings
		int[] units = new int[]{
			1, 2, 3, 7
		};
		String[] titles = new String[]{
			"Last day", "Last 2 days", "Last 3 days", "Last week"
		};
		int catchupIndex = 0;
		// A fetchFrom value not in the list selects "Last day".
		for (int i = 0; i < units.length; i++) {
			if (settings.fetchFrom == units[i]) {
				catchupIndex = i;
				break;
			}
		}

		// load the cleanup settings
		int[] cleanupUnits = new int[]{
			1, 2, 7
		};
		String[] cleanupTitles = new String[]{"1 day", "2 days", "1 week"};
		int index;
		// A cleanup value that matches nothing leaves index 3.
		for (index = 0; index < cleanupUnits.length && settings.cleanupOlderThan != cleanupUnits[index]; index++) {
		}

		// load the body truncation settings
		int[] truncateUnits = new int[]{
			50 << 10, 5120, 8192
		};
		String[] truncateTitles = new String[]{
			"Don't truncate", "5 KB", "8 KB"
		};
		int truncateIndex = 0;

		// load the over capacity settings
		String[] capacityTitles = new String[]{
			"30", "40", "50"
		};
		int[] capacityUnit = new int[]{
			30, 40, 50
		};
		int capacityIndex = 0;
		// Without a break, the last match wins, and no match keeps "30".
		for (int i = 0; i < capacityUnit.length; i++) {
			if (settings.keepLast == capacityUnit[i]) {
				capacityIndex = i;
			}
		}

		ListenerContainer lc = null;
		// Type 7 accounts get a fixed retrieval amount of 30 instead of the time-range choice.
		if (AccountManager.getInstance().getCurrentAccount().type == 7)
		{
			String[] fbTitles = new String[]{"30"};
			lc = new ListenerContainer(new FormField[]{
					new FormField("Retrieval amount", new int[]{0}, fbTitles, false),
					new FormField("Delete policy", new int[]{settings.deletePolicy},
							new String[]{"Mobile only", "Mobile & PC"}, false),
					new FormField("Cleanup older than", new int[]{index}, cleanupTitles, false),
					new FormField("Keep last", new int[]{capacityIndex}, capacityTitles, false)
				});
		}
		else
		{
			lc = new ListenerContainer(new FormField[]{
					new FormField("Get emails from", new int[]{catchupIndex}, titles, false),
					new FormField("Delete policy", new int[]{settings.deletePolicy},
							new String[]{"Mobile only", "Mobile & PC"}, false),
					new FormField("Cleanup older than", new int[]{index}, cleanupTitles, false),
					new FormField("Keep last", new int[]{capacityIndex}, capacityTitles, false)
				});
		}
		ListView settingsList = new ListView(lc);
		settingsList.setFocusable(false);
		settingsList.setRenderer(new DefaultBinder());
		settingsList.setFill(4);

		m.currentScreen.setLayout(new BorderLayout());
		m.currentScreen.add("Center", settingsList);
		m.currentScreen.setTitle("miravio");

		settingsList.setListener(new MailSettingsForm(m, settingsList, settings, units, truncateUnits, cleanupUnits, capacityUnit, account));
		m.currentScreen.show();

	}

	/**
	 * Display a box with attachment size restriction
	 */
	static void showAttachmentSize(MainController m) {
		// Attachment size limit for folder 2. The values are in KB, and a value that is not listed
		// shows as "None".
		Account current = AccountManager.getInstance().getCurrentAccount();
		FolderSettings settings = current.folderSettings[2];

		// load the attachment size settings
		int[] vals = new int[]{
			0, 10, 20, 50, 100, 250, 500, 1024
		};
		int attachIndex = 0;
		for (int i = 0; i < vals.length; i++) {
			if (settings.attachmentMaxSize == vals[i]) {
				attachIndex = i;
				break;
			}
		}

		m.detachCurrentScreen();
		m.currentScreen = m.createScreen(new CommandItem[]{Constants.CMD_RULES_BACK});

		ListenerContainer lc = new ListenerContainer(new FormField[]{
					new FormField("Attachment size", new int[]{attachIndex}, new String[]{
							"None", "Up to 10KB", "Up to 20KB", "Up to 50KB", "Up to 100KB",
							"Up to 250KB", "Up to 500KB", "Up to 1MB"
						}, false)
				});
		ListView settingsList = new ListView(lc);
		settingsList.setFocusable(false);
		settingsList.setRenderer(new DefaultBinder());

		settingsList.setFill(4);

		m.currentScreen.setLayout(new BorderLayout());
		m.currentScreen.add("Center", settingsList);
		m.currentScreen.setTitle("miravio");

		settingsList.setListener(new AttachmentSettingsForm(m, settingsList, settings, vals, current));
		m.currentScreen.show();
	}

	static boolean isSendEnabled(MainController c) {
		return c.sendEnabled;
	}

	/**
	 * Applies the same add-account limit as command code 8: options + 1, or 2 when options is "0".
	 * It shows the upgrade prompt above the limit and creates an UpdateChecker otherwise.
	 */
	static void showMultiAccountCheck(MainController m) {
		int coun = 2;
		if (!"0".equals(com.miravio.utils.AppConfig.options))
		{
			coun = Integer.parseInt(com.miravio.utils.AppConfig.options);
			coun++;
		}

		if ((m.currentScreen.itemList.size() >= coun) && (!MiravioMIDlet.s_isProLicenseExist
				|| MiravioMIDlet.s_isProLicenseExist && MiravioMIDlet.s_isLicenseExpired)) {
			Mailbox errorView = m.currentScreen;
			CommandItem action = showDialog("Information", "Multiple accounts are only available in the Pro Version. Do you wish to upgrade to Pro?", (byte) 3, new CommandItem[]{Constants.CMD_UPGRADE, Constants.CMD_LATER});
			if (action == Constants.CMD_UPGRADE) {
				MiravioMIDlet.getInstance().getProVersion();
			}
			errorView.show();
			return;
		}
		new UpdateChecker();
	}

}
