/*
 * Stand-in for the mail service's sync protocol (not part of the suite), written from
 * unnamed.SyncController and the records it serializes (ItemKey, DataRecord, MailItem,
 * PayloadRecord, Account). One POST = one exchange: the client's commands are answered with
 * acks, then the folders and messages the client lacks go out as ADD / DELETE / UPDATE_READ
 * commands, and a steady-state command ends a sync once nothing is left to send.
 *
 * Record framing (both ways, little-endian): int length (of what follows), int type, payload.
 * Types: 0 ADD, 1 DELETE, 2 UPDATE_WHOLE, 3 UPDATE_READ, 4 GET, 5 ADD_ACK, 6 DELETE_ACK,
 * 7 UPDATE_WHOLE_ACK, 8 UPDATE_READ_ACK, 9 GET_ACK, 10 PRIVATE_DATA, 11 PRIVATE_DATA ack, 13 DBID,
 * 14 DBID_ACK, 15 steady.
 * ItemKey (36 bytes): long localId, long remoteId, long parentId, int kind, int state, int flags;
 * each side writes its own id as localId and the peer's id as remoteId.
 * Kinds: 0 mail, 5 folder, 6 attachment, 9 account.
 * PRIVATE_DATA (unnamed.Packet): int sequence, int packet type, int flags, payload; packet type 6 asks
 * for the Windows password, the client acks the sequence (type 11) and answers with packet type 8,
 * the password as 16-bit chars ending in a 0 char.
 */
package stub.mail;

import java.util.Calendar;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import stub.mail.Mailboxes.Box;
import stub.mail.Mailboxes.Folder;
import stub.mail.Mailboxes.Msg;
import stub.mail.Mailboxes.Part;
import stub.mail.Mailboxes.User;

final class SyncSession {

	static final int ADD = 0, DELETE = 1, UPDATE_READ = 3, GET = 4, ADD_ACK = 5, DELETE_ACK = 6,
			UPDATE_READ_ACK = 8, GET_ACK = 9, PRIVATE_DATA = 10, PRIVATE_ACK = 11, DBID = 13, DBID_ACK = 14, STEADY = 15;
	static final int PASSWORD_REQUEST = 6, PASSWORD_ANSWER = 8;
	static final int KIND_MAIL = 0, KIND_FOLDER = 5, KIND_PART = 6, KIND_ACCOUNT = 9;
	/** Ack codes: 1005 asks the client to send its account settings again. */
	static final int OK = 1000, FAILED = 1001, RESEND = 1005;
	/** The folders the client takes from the service; it makes its own DRAFT and SENT next to the inbox. */
	static final int[] CLIENT_FOLDERS = {Mailboxes.INBOX, Mailboxes.OUTBOX};
	/** Most messages sent in one answer. */
	static final int BATCH = 10;

	private final Mailboxes mailboxes;
	/** sequence of an unanswered Windows password request -> the service user it went to */
	private final Map<Integer, User> prompts = new ConcurrentHashMap<Integer, User>();

	SyncSession(Mailboxes mailboxes) {
		this.mailboxes = mailboxes;
	}

	static final class Key {
		long localId = Wire.NONE, remoteId = Wire.NONE, parentId = Wire.NONE;
		int kind, state, flags;

		static Key read(byte[] b, int off) {
			Key k = new Key();
			k.localId = Wire.readLong(b, off);
			k.remoteId = Wire.readLong(b, off + 8);
			k.parentId = Wire.readLong(b, off + 16);
			k.kind = Wire.readInt(b, off + 24);
			k.state = Wire.readInt(b, off + 28);
			k.flags = Wire.readInt(b, off + 32);
			return k;
		}

		static Key of(long server, long client, long parent, int kind) {
			Key k = new Key();
			k.localId = server;
			k.remoteId = client;
			k.parentId = parent;
			k.kind = kind;
			return k;
		}

		/** The key's state names what the record does to the item: 1 new, 2 changed, 3 deleted (AccountManager.onChange). */
		Key as(int state) {
			this.state = state;
			return this;
		}

		Wire.Out write(Wire.Out o) {
			return o.i64(localId).i64(remoteId).i64(parentId).i32(kind).i32(state).i32(flags);
		}
	}

	/** Answers one POST body: the framed, encrypted and compressed request of Transport.exchange. */
	byte[] exchange(byte[] raw) throws Exception {
		Wire.Request req = Wire.parse(raw);
		// Enterprise and PC-connector accounts (types 0, 9) are not registered: empty user and password, a user per client database
		byte[] body = req.user.length() == 0 ? Wire.open(req, "") : null;
		User user = body != null ? unregistered(body) : mailboxes.user(req.user);
		if (user == null || !Wire.authentic(req, user.password)) {
			return Wire.statusResponse(4);
		}
		body = body != null ? body : Wire.open(req, user.password);
		Wire.Out out = new Wire.Out();
		synchronized (mailboxes) {
			if (!commands(user, body, out)) {
				return Wire.statusResponse(4);
			}
			if (user.asked != null) {
				// last, with no payload: Packet.parse takes the rest of the answer as its payload
				int sequence = (int) mailboxes.newId();
				prompts.put(sequence, user);
				record(out, PRIVATE_DATA, new Wire.Out().i32(sequence).i32(PASSWORD_REQUEST).i32(0));
			}
			if (user.box != null) {
				changes(user, out);
				if (!has(out.toBytes(), ADD, DELETE, UPDATE_READ)) {
					// nothing left that the client must ack: it may sleep
					record(out, STEADY, new Wire.Out());
				}
			}
		}
		return Wire.dataResponse(user.password, out.i32(0).toBytes());
	}

	/** Handles the client's records and writes the answers; false on a failed mail login. */
	private boolean commands(User user, byte[] b, Wire.Out out) throws Exception {
		int pos = 0;
		while (pos + 8 <= b.length) {
			int len = Wire.readInt(b, pos);
			if (len < 4 || pos + 4 + len > b.length) {
				break;
			}
			int type = Wire.readInt(b, pos + 4);
			int start = pos + 8;
			int end = pos + 4 + len;
			pos = end;
			if (type == PRIVATE_ACK) {
				prompts.remove(Wire.readInt(b, start));
				continue;
			}
			if (type == PRIVATE_DATA) {
				if (Wire.readInt(b, start + 4) == PASSWORD_ANSWER && !answer(user, b, start + 12, end, out)) {
					return false;
				}
				continue;
			}
			if (type == DBID) {
				int dbid = Wire.readInt(b, start);
				if (dbid != user.dbid) {
					// another client database: it holds none of what this one was sent
					user.dbid = dbid;
					user.known.clear();
					user.knownFlags.clear();
				}
				record(out, DBID_ACK, new Wire.Out().i32(OK));
				continue;
			}
			Key k = Key.read(b, start);
			int data = start + 36;
			if (type == ADD && k.kind == KIND_ACCOUNT) {
				// the dbid request: the account settings follow the key until the service accepted them
				if (data < end && !account(user, Records.readAccount(b, data))) {
					return false;
				}
				user.accountId = k.localId;
				Wire.Out ack = Key.of(k.localId, k.localId, Wire.NONE, KIND_ACCOUNT).write(new Wire.Out());
				record(out, ADD_ACK, user.box != null ? ack.i32(OK) : ack.i32(RESEND).i32(0));
			} else if (user.box == null) {
				continue;
			} else if (type == ADD) {
				add(user, k, Records.readMail(b, data), out);
			} else if (type == DELETE) {
				Folder f = folderOf(user.box, k.remoteId);
				mailboxes.remove(user.box, k.remoteId);
				user.known.remove(k.remoteId);
				record(out, DELETE_ACK, Key.of(k.remoteId, k.localId, f == null ? Wire.NONE : f.id, k.kind).write(new Wire.Out()).i32(OK));
			} else if (type == UPDATE_READ) {
				Msg m = mailboxes.find(user.box, k.remoteId);
				if (m != null) {
					m.flags = k.flags;
					user.knownFlags.put(m.id, k.flags);
				}
				Folder f = folderOf(user.box, k.remoteId);
				Wire.Out ack = Key.of(k.remoteId, k.localId, f == null ? Wire.NONE : f.id, k.kind).write(new Wire.Out());
				record(out, UPDATE_READ_ACK, m == null ? ack.i32(FAILED).i32(0) : ack.i32(OK));
			} else if (type == GET) {
				get(user, k, Wire.readInt(b, data + 4) != 0, out);
			} else if (type == ADD_ACK) {
				if (user.known.containsKey(k.remoteId)) {
					user.known.put(k.remoteId, Wire.readInt(b, data) == OK ? k.localId : Wire.NONE);
				}
			} else if (type == DELETE_ACK) {
				user.known.remove(k.remoteId);
			}
		}
		return true;
	}

	/**
	 * The account settings of the dbid request: bind the service user to the hosted account the
	 * login names when the mail password matches; an unknown login or a wrong password is refused.
	 * An Enterprise or OWA account (type 0 or 2) that did not give the account's password as its
	 * Windows password is asked for it instead (an Enterprise login is its Windows login).
	 */
	private boolean account(User user, String[] login) {
		Box box = mailboxes.boxOfUser(login[0]);
		int type = Integer.parseInt(login[2]);
		user.box = null;
		if (box == null || type != 0 && !box.password.equals(login[1])) {
			return false;
		}
		user.asked = (type == 0 || type == 2) && !box.password.equals(login[3]) ? box : null;
		user.box = user.asked == null ? box : null;
		return true;
	}

	/** The Windows password typed for the request: the asked account goes on (its ack), a wrong one is refused. */
	private boolean answer(User user, byte[] b, int pos, int end, Wire.Out out) {
		StringBuilder typed = new StringBuilder();
		for (; pos + 2 <= end && Wire.readShort(b, pos) != 0; pos += 2) {
			typed.append((char) Wire.readShort(b, pos));
		}
		Box box = user.asked;
		user.asked = null;
		if (box == null || !box.password.equals(typed.toString())) {
			return false;
		}
		user.box = box;
		record(out, ADD_ACK, Key.of(user.accountId, user.accountId, Wire.NONE, KIND_ACCOUNT).write(new Wire.Out()).i32(OK));
		return true;
	}

	/** A client ADD: into the outbox it is a send; anywhere else it is filed where the client put it. */
	private void add(User user, Key k, Msg m, Wire.Out out) {
		Box box = user.box;
		Folder parent = null;
		for (Map.Entry<Long, Long> e : user.known.entrySet()) {
			if (e.getValue() == k.parentId) {
				parent = folder(box, e.getKey());
			}
		}
		if (parent == null) {
			parent = box.folders[Mailboxes.DRAFTS];
		}
		m.id = mailboxes.newId();
		if (m.from.length() == 0) {
			m.from = box.address;
		}
		m.flags = k.flags & ~1;
		record(out, ADD_ACK, Key.of(m.id, k.localId, parent.id, k.kind).write(new Wire.Out()).i32(OK));
		if (parent.kind == Mailboxes.OUTBOX) {
			// sent: the client learns it left the outbox by a DELETE and files it under its SENT
			mailboxes.send(box, m);
			record(out, DELETE, Key.of(m.id, k.localId, parent.id, k.kind).as(3).write(new Wire.Out()));
		} else {
			parent.msgs.add(m);
			user.known.put(m.id, k.localId);
			user.knownFlags.put(m.id, m.flags);
		}
	}

	/** A GET of an attachment: its bytes in one GET_ACK chunk with EOF set. */
	private void get(User user, Key k, boolean cancelled, Wire.Out out) {
		Part part = null;
		long mail = k.remoteId;
		for (int f = Mailboxes.INBOX; f <= Mailboxes.DRAFTS && part == null; f++) {
			for (Msg m : user.box.folders[f].msgs) {
				for (Part p : m.parts) {
					if (p.id == k.remoteId || p.id == k.localId) {
						part = p;
						mail = m.id;
					}
				}
			}
		}
		// parentId = the server id of the message: the client finds its local mail by it
		Wire.Out o = Key.of(part == null ? k.remoteId : part.id, k.localId, mail, KIND_PART).write(new Wire.Out());
		o.i32(0).i32(1).i32(part == null || cancelled ? FAILED : OK);
		Records.writePart(o, part, true);
		record(out, GET_ACK, o);
	}

	/** What the client lacks: folders, new messages (a batch), deletions and read flags. */
	private void changes(User user, Wire.Out out) {
		Box box = user.box;
		int sent = 0;
		for (int kind : CLIENT_FOLDERS) {
			Folder f = box.folders[kind];
			if (!user.known.containsKey(f.id)) {
				user.known.put(f.id, Wire.NONE);
				record(out, ADD, Records.writeFolder(Key.of(f.id, Wire.NONE, user.accountId, KIND_FOLDER).as(1).write(new Wire.Out()), f));
			}
		}
		for (int kind : CLIENT_FOLDERS) {
			Folder f = box.folders[kind];
			for (Msg m : f.msgs) {
				Integer flags = user.knownFlags.get(m.id);
				if (!user.known.containsKey(m.id)) {
					if (sent++ < BATCH) {
						user.known.put(m.id, Wire.NONE);
						user.knownFlags.put(m.id, m.flags);
						Key k = Key.of(m.id, Wire.NONE, f.id, KIND_MAIL).as(1);
						k.flags = m.flags;
						record(out, ADD, Records.writeMail(k.write(new Wire.Out()), m));
					}
				} else if (flags != null && flags != m.flags && user.known.get(m.id) != Wire.NONE) {
					user.knownFlags.put(m.id, m.flags);
					Key k = Key.of(m.id, user.known.get(m.id), f.id, KIND_MAIL).as(2);
					k.flags = m.flags;
					record(out, UPDATE_READ, k.write(new Wire.Out()));
				}
			}
		}
		for (Iterator<Map.Entry<Long, Long>> it = user.known.entrySet().iterator(); it.hasNext();) {
			Map.Entry<Long, Long> e = it.next();
			if (folder(box, e.getKey()) == null && mailboxes.find(box, e.getKey()) == null && e.getValue() != Wire.NONE) {
				record(out, DELETE, Key.of(e.getKey(), e.getValue(), box.removedFrom.getOrDefault(e.getKey(), Wire.NONE), KIND_MAIL).as(3).write(new Wire.Out()));
				it.remove();
			}
		}
	}

	/** The user of an unregistered client: by its DBID record, or by the request its Windows password answers. */
	private User unregistered(byte[] body) {
		int ack = find(body, PRIVATE_ACK);
		return ack >= 0 ? prompts.get(Wire.readInt(body, ack + 8)) : mailboxes.unregistered(dbid(body));
	}

	/** The client database id of the request's DBID record (0 without one). */
	private static int dbid(byte[] b) {
		int pos = find(b, DBID);
		return pos < 0 || pos + 12 > b.length ? 0 : Wire.readInt(b, pos + 8);
	}

	/** True when one of the records is of one of the types. */
	private static boolean has(byte[] b, int... types) {
		return find(b, types) >= 0;
	}

	/** The position of the first record of one of the types, -1 when there is none. */
	private static int find(byte[] b, int... types) {
		for (int pos = 0; pos + 8 <= b.length && Wire.readInt(b, pos) >= 4; pos += 4 + Wire.readInt(b, pos)) {
			for (int t : types) {
				if (Wire.readInt(b, pos + 4) == t) {
					return pos;
				}
			}
		}
		return -1;
	}

	private static Folder folder(Box b, long id) {
		for (int k = Mailboxes.INBOX; k <= Mailboxes.DRAFTS; k++) {
			if (b.folders[k].id == id) {
				return b.folders[k];
			}
		}
		return null;
	}

	private static Folder folderOf(Box b, long msgId) {
		for (int k = Mailboxes.INBOX; k <= Mailboxes.DRAFTS; k++) {
			for (Msg m : b.folders[k].msgs) {
				if (m.id == msgId) {
					return b.folders[k];
				}
			}
		}
		return null;
	}

	private static void record(Wire.Out out, int type, Wire.Out payload) {
		byte[] p = payload.toBytes();
		out.i32(p.length + 4).i32(type).bytes(p);
	}

	/**
	 * The records' own layouts (SyncObject.writeString strings; MailDate = 8 little-endian shorts).
	 */
	static final class Records {

		static Wire.Out writeFolder(Wire.Out o, Folder f) {
			// DataRecord: SyncObject value, folder id (1 inbox .. 4 draft), flags, timestamp, name, path
			String name = Mailboxes.FOLDER_NAMES[f.kind];
			return o.i32(6).i32(f.kind).i32(0).i32(0).str(name).str("Account\\" + name);
		}

		static Wire.Out writeMail(Wire.Out o, Msg m) {
			o.i32(6);
			for (int i = 0; i < 4; i++) {
				writeDate(o, m.date);
			}
			o.str(m.from).str(m.messageId).str(m.subject).str(m.body).i32(m.flags).i64(0xFFFFFFFFL);
			o.i32(m.to.length);
			for (String s : m.to) {
				o.str(s);
			}
			o.i32(m.cc.length);
			for (String s : m.cc) {
				o.str(s);
			}
			o.i32(0);
			o.i32(m.parts.size());
			for (Part p : m.parts) {
				writePart(o, p, false);
			}
			return o.u8(0);
		}

		/** PayloadRecord: value, kind (3 = with data), timestamp, title, label, length, data. */
		static void writePart(Wire.Out o, Part p, boolean withData) {
			if (p == null) {
				o.i32(6).i32(0).i64(0).str("").str("").i32(0);
				return;
			}
			o.i32((int) p.id).i32(withData ? 3 : 1).i64(0).str(p.name).str(p.type).i32(p.data.length);
			if (withData) {
				o.bytes(p.data);
			}
		}

		static void writeDate(Wire.Out o, long millis) {
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(millis == 0 ? System.currentTimeMillis() : millis);
			o.i16(c.get(Calendar.YEAR)).i16(c.get(Calendar.MONTH) + 1).i16(c.get(Calendar.DAY_OF_WEEK)).i16(c.get(Calendar.DAY_OF_MONTH))
					.i16(c.get(Calendar.HOUR_OF_DAY)).i16(c.get(Calendar.MINUTE)).i16(c.get(Calendar.SECOND)).i16(c.get(Calendar.MILLISECOND));
		}

		static long readDate(byte[] b, int off) {
			Calendar c = Calendar.getInstance();
			c.clear();
			c.set(Wire.readShort(b, off), Wire.readShort(b, off + 2) - 1, Wire.readShort(b, off + 6),
					Wire.readShort(b, off + 8), Wire.readShort(b, off + 10), Wire.readShort(b, off + 12));
			return c.getTimeInMillis();
		}

		static Msg readMail(byte[] b, int pos) {
			Msg m = new Msg();
			pos += 4;
			m.date = readDate(b, pos);
			pos += 64;
			m.from = Wire.readString(b, pos);
			pos += Wire.stringSize(m.from);
			m.messageId = Wire.readString(b, pos);
			pos += Wire.stringSize(m.messageId);
			m.subject = Wire.readString(b, pos);
			pos += Wire.stringSize(m.subject);
			m.body = Wire.readString(b, pos);
			pos += Wire.stringSize(m.body);
			m.flags = Wire.readInt(b, pos);
			pos += 12;
			String[][] lists = new String[3][];
			for (int l = 0; l < 3; l++) {
				lists[l] = new String[Wire.readInt(b, pos)];
				pos += 4;
				for (int i = 0; i < lists[l].length; i++) {
					lists[l][i] = Wire.readString(b, pos);
					pos += Wire.stringSize(lists[l][i]);
				}
			}
			m.to = lists[0];
			m.cc = lists[1];
			int parts = Wire.readInt(b, pos);
			pos += 4;
			for (int i = 0; i < parts; i++) {
				Part p = new Part();
				int kind = Wire.readInt(b, pos + 4);
				pos += 16;
				p.name = Wire.readString(b, pos);
				pos += Wire.stringSize(p.name);
				p.type = Wire.readString(b, pos);
				pos += Wire.stringSize(p.type);
				int len = Wire.readInt(b, pos);
				pos += 4;
				p.data = new byte[kind == 3 ? len : 0];
				System.arraycopy(b, pos, p.data, 0, p.data.length);
				pos += p.data.length;
				if (kind == 3) {
					// only attachments the client sends with their bytes can be passed on
					m.parts.add(p);
				}
			}
			return m;
		}

		/**
		 * Account.writeValue: SyncObject value, the mail login (address, or user name for the
		 * Exchange / PC-connector / OWA types), its password, the type, name, state, record id,
		 * source, the service user and its password, the mail user and its password, the Windows
		 * login and its password, then further settings the service does not need.
		 * Returns {login, password, type, Windows password}.
		 */
		static String[] readAccount(byte[] b, int pos) {
			String login = Wire.readString(b, pos + 4);
			pos += 4 + Wire.stringSize(login);
			String password = Wire.readString(b, pos);
			pos += Wire.stringSize(password);
			int type = Wire.readInt(b, pos);
			pos += 4;
			pos += Wire.stringSize(Wire.readString(b, pos)) + 1 + 8 + 4;
			for (int i = 0; i < 5; i++) {
				pos += Wire.stringSize(Wire.readString(b, pos));
			}
			return new String[] {login, password, "" + type, Wire.readString(b, pos)};
		}
	}
}
