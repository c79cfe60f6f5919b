/*
 * Holds one account's settings and converts the account to and from a record. size gives the byte
 * count that writeValue produces. Any field added to writeValue therefore needs the same bytes
 * added to size, and readValue must read it back in the same order. The record starts with
 * SyncObject's part and then the login and password chosen by type. Next come the fields in
 * declaration order, then the length and entries of pushFolders and of folderSettings.
 */
package unnamed;

import com.miravio.utils.ByteCodec;

/**
 * A mail account: its service, credentials, state and sync settings.
 * Record layout: value, the mail login, that login's password, then the settings.
 */
public final class Account extends SyncObject {

	/** Service type: 0 Exchange, 1 Lotus, 2 OWA, 3 Gmail, 4 Yahoo, 5 MSN, 6 POP3/IMAP, 7 Facebook, 9 PC connector, 10 corporate. */
	public int type;

	public String name = "";

	/** Connection state: 0 stopped (the controller idles), 1 disconnected, 2 connecting, 3 connected, 4 sleep, 5 peer down. */
	public byte state;

	public long recordId;

	public int source;

	/** The registered service user and its password. */
	public String userId = "";

	public String userPassword = "";

	/** Mail login of types 2..7 and 10. */
	public String username = "";

	public String password = "";

	/** Windows login of types 0 and 9. */
	public String accountUser = "";

	/**
	 * Password of accountUser; for types 0 and 9 it also appears as the record's leading login
	 * password.
	 */
	public String accountPassword = "";

	public String mailAddress = "";

	public String domain = "";

	public String serverUrl = "";

	public String incomingServer = "";

	public int incomingPort;

	public int incomingSsl;

	public String outgoingServer = "";

	public String outgoingUsername = "";

	public String outgoingPassword = "";

	public int outgoingPort;

	public int outgoingSsl;

	/** 0 POP3, 1 IMAP. */
	public int protocol;

	public int pcConnector;

	/** 0 stopped, 1 started: the controller syncs only a started account (a new one is started). */
	public int flags = 1;

	public int priority;

	public int licenseLevel;

	/** Bit mask, Sunday first. */
	public int activeDays;

	public int activeFrom;

	public int activeTo;

	/** Minutes between pushes, 0 always on. */
	public int powerSaving;

	public int cleanupMinutes;

	/** Pushed folders by folder id: 1 inbox, 2 outbox, 3 sent, 4 drafts. */
	public int[] pushFolders = new int[10];

	/** Sync rules by folder id: 1 inbox, 2 attachments. */
	public FolderSettings[] folderSettings = new FolderSettings[10];

	/**
	 * Fills every folder slot, because writeValue reads the fields of each entry.
	 */
	public Account() {
		super(9);
		for (int i = 0; i < folderSettings.length; i++) {
			folderSettings[i] = new FolderSettings();
		}
	}

	/**
	 * Types 0 and 9 log in with the Windows fields; every other type logs in with username.
	 */
	private String login() {
		return (type == 0 || type == 9) ? accountUser : username;
	}

	private String loginPassword() {
		return (type == 0 || type == 9) ? accountPassword : password;
	}

	public final int size() {
		// Must equal the bytes writeValue writes; with the default arrays the two lists add 44 +
		// 284 bytes.
		int size = super.size() + stringSize(login()) + stringSize(loginPassword());
		// 4 bytes for type, then the name, 1 byte for state, 8 for recordId and 4 for source.
		size += 4 + stringSize(name) + 1 + 8 + 4;
		size += stringSize(userId) + stringSize(userPassword) + stringSize(username) + stringSize(password);
		size += stringSize(accountUser) + stringSize(accountPassword) + stringSize(mailAddress) + stringSize(domain) + stringSize(serverUrl);
		// Each 8 is the port and SSL ints of one direction.
		size += stringSize(incomingServer) + 8 + stringSize(outgoingServer) + stringSize(outgoingUsername) + stringSize(outgoingPassword) + 8;
		// Ten ints, protocol through cleanupMinutes.
		size += 4 * 10;
		size += 4 + 4 * pushFolders.length;
		// 28 bytes is seven ints for each FolderSettings entry.
		size += 4 + 28 * folderSettings.length;
		return size;
	}

	public final int writeValue(byte[] buf, int offset) {
		int start = offset;
		// Each helper returns the bytes it wrote, and the sum of these is the return value.
		offset += super.writeValue(buf, offset);
		// The login pair is written twice: here, and again in its own fields below.
		offset += writeString(buf, login(), offset);
		offset += writeString(buf, loginPassword(), offset);
		offset += ByteCodec.writeInt(buf, type, offset);
		offset += writeString(buf, name, offset);
		// state takes a single byte.
		buf[offset++] = state;
		offset += ByteCodec.writeLong(buf, recordId, offset);
		offset += ByteCodec.writeInt(buf, source, offset);
		offset += writeString(buf, userId, offset);
		offset += writeString(buf, userPassword, offset);
		offset += writeString(buf, username, offset);
		offset += writeString(buf, password, offset);
		offset += writeString(buf, accountUser, offset);
		offset += writeString(buf, accountPassword, offset);
		offset += writeString(buf, mailAddress, offset);
		offset += writeString(buf, domain, offset);
		offset += writeString(buf, serverUrl, offset);
		offset += writeString(buf, incomingServer, offset);
		offset += ByteCodec.writeInt(buf, incomingPort, offset);
		offset += ByteCodec.writeInt(buf, incomingSsl, offset);
		offset += writeString(buf, outgoingServer, offset);
		offset += writeString(buf, outgoingUsername, offset);
		offset += writeString(buf, outgoingPassword, offset);
		offset += ByteCodec.writeInt(buf, outgoingPort, offset);
		offset += ByteCodec.writeInt(buf, outgoingSsl, offset);
		offset += ByteCodec.writeInt(buf, protocol, offset);
		offset += ByteCodec.writeInt(buf, pcConnector, offset);
		offset += ByteCodec.writeInt(buf, flags, offset);
		offset += ByteCodec.writeInt(buf, priority, offset);
		offset += ByteCodec.writeInt(buf, licenseLevel, offset);
		offset += ByteCodec.writeInt(buf, activeDays, offset);
		offset += ByteCodec.writeInt(buf, activeFrom, offset);
		offset += ByteCodec.writeInt(buf, activeTo, offset);
		offset += ByteCodec.writeInt(buf, powerSaving, offset);
		offset += ByteCodec.writeInt(buf, cleanupMinutes, offset);
		// The array length goes first so that readValue can size the array before reading it.
		offset += ByteCodec.writeInt(buf, pushFolders.length, offset);
		for (int i = 0; i < pushFolders.length; i++) {
			offset += ByteCodec.writeInt(buf, pushFolders[i], offset);
		}
		offset += ByteCodec.writeInt(buf, folderSettings.length, offset);
		for (int i = 0; i < folderSettings.length; i++) {
			FolderSettings f = folderSettings[i];
			// These seven ints must stay in the order readValue reads them.
			offset += ByteCodec.writeInt(buf, f.fetchFrom, offset);
			offset += ByteCodec.writeInt(buf, f.inboxFilter, offset);
			offset += ByteCodec.writeInt(buf, f.attachmentMaxSize, offset);
			offset += ByteCodec.writeInt(buf, f.truncateAfter, offset);
			offset += ByteCodec.writeInt(buf, f.deletePolicy, offset);
			offset += ByteCodec.writeInt(buf, f.cleanupOlderThan, offset);
			offset += ByteCodec.writeInt(buf, f.keepLast, offset);
		}
		return offset - start;
	}

	public final int readValue(byte[] buf, int buflen, int offset) {
		int start = offset;
		// Returns the bytes consumed; buflen is only passed on to the superclass.
		offset += super.readValue(buf, buflen, offset);
		// the login and its password are copies of the fields below
		offset += stringSize(readString(buf, offset));
		offset += stringSize(readString(buf, offset));
		type = ByteCodec.readInt(buf, offset);
		offset += 4;
		name = readString(buf, offset);
		offset += stringSize(name);
		state = buf[offset++];
		recordId = ByteCodec.readLong(buf, offset);
		offset += 8;
		source = ByteCodec.readInt(buf, offset);
		offset += 4;
		userId = readString(buf, offset);
		offset += stringSize(userId);
		userPassword = readString(buf, offset);
		offset += stringSize(userPassword);
		username = readString(buf, offset);
		offset += stringSize(username);
		password = readString(buf, offset);
		offset += stringSize(password);
		accountUser = readString(buf, offset);
		offset += stringSize(accountUser);
		accountPassword = readString(buf, offset);
		offset += stringSize(accountPassword);
		mailAddress = readString(buf, offset);
		offset += stringSize(mailAddress);
		domain = readString(buf, offset);
		offset += stringSize(domain);
		serverUrl = readString(buf, offset);
		offset += stringSize(serverUrl);
		incomingServer = readString(buf, offset);
		offset += stringSize(incomingServer);
		incomingPort = ByteCodec.readInt(buf, offset);
		offset += 4;
		incomingSsl = ByteCodec.readInt(buf, offset);
		offset += 4;
		outgoingServer = readString(buf, offset);
		offset += stringSize(outgoingServer);
		outgoingUsername = readString(buf, offset);
		offset += stringSize(outgoingUsername);
		outgoingPassword = readString(buf, offset);
		offset += stringSize(outgoingPassword);
		outgoingPort = ByteCodec.readInt(buf, offset);
		offset += 4;
		outgoingSsl = ByteCodec.readInt(buf, offset);
		offset += 4;
		protocol = ByteCodec.readInt(buf, offset);
		offset += 4;
		pcConnector = ByteCodec.readInt(buf, offset);
		offset += 4;
		flags = ByteCodec.readInt(buf, offset);
		offset += 4;
		priority = ByteCodec.readInt(buf, offset);
		offset += 4;
		licenseLevel = ByteCodec.readInt(buf, offset);
		offset += 4;
		activeDays = ByteCodec.readInt(buf, offset);
		offset += 4;
		activeFrom = ByteCodec.readInt(buf, offset);
		offset += 4;
		activeTo = ByteCodec.readInt(buf, offset);
		offset += 4;
		powerSaving = ByteCodec.readInt(buf, offset);
		offset += 4;
		cleanupMinutes = ByteCodec.readInt(buf, offset);
		offset += 4;
		// Both arrays are recreated with the stored length, which may differ from the default of
		// ten.
		pushFolders = new int[ByteCodec.readInt(buf, offset)];
		offset += 4;
		for (int i = 0; i < pushFolders.length; i++) {
			pushFolders[i] = ByteCodec.readInt(buf, offset);
			offset += 4;
		}
		folderSettings = new FolderSettings[ByteCodec.readInt(buf, offset)];
		offset += 4;
		for (int i = 0; i < folderSettings.length; i++) {
			FolderSettings f = folderSettings[i] = new FolderSettings();
			// Reads the seven ints at fixed steps of 4 and advances by 28 once per entry.
			f.fetchFrom = ByteCodec.readInt(buf, offset);
			f.inboxFilter = ByteCodec.readInt(buf, offset + 4);
			f.attachmentMaxSize = ByteCodec.readInt(buf, offset + 8);
			f.truncateAfter = ByteCodec.readInt(buf, offset + 12);
			f.deletePolicy = ByteCodec.readInt(buf, offset + 16);
			f.cleanupOlderThan = ByteCodec.readInt(buf, offset + 20);
			f.keepLast = ByteCodec.readInt(buf, offset + 24);
			offset += 28;
		}
		return offset - start;
	}
}
