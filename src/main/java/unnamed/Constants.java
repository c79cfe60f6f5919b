package unnamed;

import java.io.IOException;
import java.util.Hashtable;

/**
 * The application's commands, one code each as MainController.onCommand reads them, and its shared flags.
 * Commands that are only compared after a dialog, or that a screen's own handler consumes, have codes
 * from 100 on, which onCommand ignores.
 */
public final class Constants {
	public static final CommandItem CMD_BACK_TO_INBOX = cmd("Back", 1);
	public static final CommandItem CMD_OPEN_FOLDER = cmd("Open", 1);
	public static final CommandItem CMD_SETTINGS = cmd("Settings", 2);
	public static final CommandItem CMD_SETTINGS_BACK = cmd("Back", 2);
	public static final CommandItem CMD_BACK = cmd("Back", 3);
	public static final CommandItem CMD_COMPOSE = cmd("Compose", 5);
	public static final CommandItem CMD_NEXT = cmd("Next", 7);
	public static final CommandItem CMD_ADD_ACCOUNT = cmd("Add account", 8);
	public static final CommandItem CMD_SELECT = cmd("Select", 8);
	public static final CommandItem CMD_CONNECT = cmd("Connect", 9);
	public static final CommandItem CMD_DISCONNECT = cmd("Disconnect", 10);
	public static final CommandItem SYNC_NOW = cmd("Sync now", 11);
	public static final CommandItem EXIT_FOLDER = cmd("Exit", 12);
	public static final CommandItem CMD_ABOUT = cmd("About", 13);
	public static final CommandItem FORWARD = cmd("Forward", 14);
	public static final CommandItem REPLY = cmd("Reply", 15);
	public static final CommandItem REPLY_ALL = cmd("Reply all", 16);
	public static final CommandItem toFieldCommand = cmd("Friends", 17);
	public static final CommandItem commandSearch = cmd("Contacts", 17);
	public static final CommandItem SELECT = cmd("Select", 21);
	public static final CommandItem SELECT_ALL = cmd("Select all", 22);
	public static final CommandItem UNSELECT_ALL = cmd("Unselect all", 22);
	public static final CommandItem CMD_SEND = cmd("Send", 23);
	public static final CommandItem CMD_BACK_TO_MESSAGE = cmd("Back", 28);
	public static final CommandItem CMD_PUSH = cmd("Push", 29);
	public static final CommandItem CMD_RULES_BACK = cmd("Back", 31);
	public static final CommandItem CMD_OPEN_ATTACHMENT = cmd("Open", 33);
	public static final CommandItem ATTACHMENTS = cmd("Attachments", 34);
	public static final CommandItem EDIT_DRAFT = cmd("Edit", 38);
	public static final CommandItem DETAILS = cmd("Details", 39);
	public static final CommandItem HELP = cmd("Help", 40);
	public static final CommandItem CMD_DOWNLOAD = cmd("Download", 42);
	public static final CommandItem CMD_ACCOUNT_DETAILS = cmd("Account details", 44);
	public static final CommandItem CMD_EXIT = cmd("Exit", 47);
	public static final CommandItem DELETE = cmd("Delete", 49);
	public static final CommandItem DELETE_SELECTED = cmd("Delete selected", 49);
	public static final CommandItem CMD_UNINSTALL = cmd("Uninstall", 50);
	public static final CommandItem CMD_DELETE_ACCOUNT = cmd("Delete account", 51);
	public static final CommandItem EDIT_ACCOUNT = cmd("Edit account", 52);
	public static final CommandItem CMD_ACCEPT = cmd("Accept", 53);
	public static final CommandItem REFRESH = cmd("Refresh", 54);
	public static final CommandItem DISMISS = cmd("Dismiss", 55);
	public static final CommandItem MARK_READ = cmd("Mark read", 56);
	public static final CommandItem MARK_UNREAD = cmd("Mark unread", 56);
	public static final CommandItem CLOSE = cmd("Close", 58);
	public static final CommandItem VIEW = cmd("View", 60);
	public static final CommandItem CMD_OPEN_ACCOUNT = cmd("Open", 62);
	public static final CommandItem CMD_CLEAR = cmd("Clear", 63);
	public static final CommandItem CMD_GENERAL = cmd("General", 64);
	public static final CommandItem CMD_SIGNATURE_DONE = cmd("Done", 66);
	public static final CommandItem CMD_GET_PRO = cmd("Get PRO", 67);
	public static final CommandItem NEXT_MAIL = cmd("Next", 68);
	public static final CommandItem PREVIOUS_MAIL = cmd("Previous", 69);
	public static final CommandItem commandInbox = cmd("Inbox", 71);
	public static final CommandItem commandOutbox = cmd("Outbox", 72);
	public static final CommandItem commandSent = cmd("Sent", 73);
	public static final CommandItem commandDrafts = cmd("Drafts", 74);

	public static final CommandItem CMD_YES = cmd("Yes", 100);
	public static final CommandItem CMD_NO = cmd("No", 101);
	public static final CommandItem CMD_OK = cmd("OK", 102);
	public static final CommandItem CMD_UPGRADE = cmd("Upgrade", 103);
	public static final CommandItem CMD_LATER = cmd("Later", 104);
	public static final CommandItem CMD_DONE = cmd("Done", 105);
	public static final CommandItem FORM_BACK = cmd("Back", 106);
	public static final CommandItem NEXT = cmd("Next", 107);
	public static final CommandItem CONFIRM = cmd("Confirm", 108);
	public static final CommandItem CMD_CANCEL = cmd("Cancel", 109);
	public static final CommandItem CMD_CONTINUE = cmd("Continue", 110);
	public static final CommandItem CMD_SETUP_SELECT = cmd("Select", 111);
	public static final CommandItem selectContactCommand = cmd("Select", 112);
	public static final CommandItem newContactCommand = cmd("New contact", 113);
	public static final CommandItem editFieldCommand = cmd("Edit", 114);
	public static final CommandItem CMD_EDIT_SIGNATURE = cmd("Preview", 115);
	public static final CommandItem CMD_EDIT_SIGNATURE_OFFLINE = cmd("Edit", 116);
	public static final CommandItem CMD_DECLINE = cmd("Decline", 117);
	public static final CommandItem emptyItem = cmd("", 0);

	/** Bundles loaded so far, by name; null empties the cache. */
	public static Hashtable resourceCache = null;
	/** Licence agreement text (record store "LicenseAgreement"). */
	public static String licenseAgreement = null;
	/** Manual update check: UpdateChecker answers "Your version is updated." and shows no account types. */
	public static boolean skipUpdateCheck = false;
	/** The user name of an account may be changed in its login settings. */
	public static final boolean editableLogin = true;
	public static boolean multiNoticeShown = false;
	public static boolean resetPending = false;
	/** OWA server URL offered by the account form; empty pre-fills "Https://". */
	public static String defaultUrl = "";
	/** Set when the service refused the account's credentials; statusText then tells why. */
	public static boolean loginFailed = false;
	public static String statusText = "";

	/** Image id, in the "inbox" bundle, of the icon of a folder row (folder1 inbox .. folder4 drafts). */
	static String forItem(FolderEntry item, boolean selected) {
		return "folder" + item.folderType;
	}

	private static CommandItem cmd(String name, int code) {
		return new CommandItem(name, code, (byte) 0);
	}

	/**
	 * The resource bundle of that name: the record store ResourceDownloader wrote, else the one in the jar.
	 */
	public static Bundle loadBundle(String name) throws IOException {
		if (resourceCache == null) {
			resourceCache = new Hashtable();
		}
		Bundle b = (Bundle) resourceCache.get(name);
		if (b == null) {
			b = Bundle.load(name);
			resourceCache.put(name, b);
		}
		return b;
	}
}
