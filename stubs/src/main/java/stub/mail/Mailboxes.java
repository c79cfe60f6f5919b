/*
 * Stand-in for the mail service's mail store (not part of the suite): the hosted accounts, each
 * with its folder tree (inbox, outbox, sent, drafts) and messages, kept in memory. It starts from
 * the files the stand-in ships (data/accounts.txt, data/mail.txt and the attachment files) and
 * grows with the service users that register and the mail that clients send. Where a data directory
 * is given, that whole state (Java serialization) is kept in its state.ser, written after each
 * change, and the service starts from it when it is there.
 */
package stub.mail;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Mailboxes {

	static final int INBOX = 1, OUTBOX = 2, SENT = 3, DRAFTS = 4;
	static final String[] FOLDER_NAMES = {null, "INBOX", "OUTBOX", "SENT", "DRAFT"};

	static final class Part implements Serializable {
		long id;
		String name;
		String type;
		byte[] data;
	}

	static final class Msg implements Serializable {
		long id;
		String from = "";
		String[] to = new String[0];
		String[] cc = new String[0];
		String subject = "";
		String body = "";
		long date;
		/** Read flag is bit 2, as the client keeps it. */
		int flags;
		String messageId = "";
		List<Part> parts = new ArrayList<Part>();
	}

	static final class Folder implements Serializable {
		long id;
		int kind;
		List<Msg> msgs = new ArrayList<Msg>();
	}

	/** A hosted mail account. */
	static final class Box implements Serializable {
		String address;
		String password;
		final Folder[] folders = new Folder[5];
		/** server id of a removed message -> the id of the folder it was in (the other clients' DELETE names it) */
		final Map<Long, Long> removedFrom = new HashMap<Long, Long>();
	}

	/**
	 * A service user: created by the registration GET (random name and password from the client)
	 * or a hosted account signing in with its own address and password. The sync state of the
	 * client database it talks to lives here too.
	 */
	static final class User implements Serializable {
		String name;
		String password;
		Box box;
		long accountId;
		/** the hosted account whose Windows password was asked for, until the answer */
		Box asked;
		int dbid = -1;
		/** server id of each folder or message the client holds -> the client's id (NONE until acked) */
		final Map<Long, Long> known = new LinkedHashMap<Long, Long>();
		/** server id -> flags the client has for it */
		final Map<Long, Integer> knownFlags = new HashMap<Long, Integer>();
	}

	private Map<String, Box> boxes = new LinkedHashMap<String, Box>();
	private Map<String, User> users = new HashMap<String, User>();
	private long nextId = 1000;
	/** state.ser of the data directory, null when the state is kept in memory only */
	private File kept;

	synchronized long newId() {
		return nextId++;
	}

	synchronized Box box(String address) {
		return address == null ? null : boxes.get(address.trim().toLowerCase());
	}

	/** The hosted account of an address, or of a user name that is an address's local part. */
	synchronized Box boxOfUser(String user) {
		for (Box b : boxes.values()) {
			if (b.address.equalsIgnoreCase(user) || b.address.toLowerCase().startsWith(user.toLowerCase() + "@")) {
				return b;
			}
		}
		return null;
	}

	synchronized Box addBox(String address, String password) {
		Box b = new Box();
		b.address = address.trim();
		b.password = password;
		for (int k = INBOX; k <= DRAFTS; k++) {
			b.folders[k] = new Folder();
			b.folders[k].id = newId();
			b.folders[k].kind = k;
		}
		boxes.put(b.address.toLowerCase(), b);
		return b;
	}

	/** The service user of that name; a hosted account's address also names a user. */
	synchronized User user(String name) {
		User u = users.get(name);
		if (u == null) {
			Box b = box(name);
			if (b != null) {
				u = new User();
				u.name = name;
				u.password = b.password;
				u.box = b;
				users.put(name, u);
			}
		}
		return u;
	}

	/** The user of a client database that syncs unregistered (Enterprise, PC connector): no name, no password. */
	synchronized User unregistered(int dbid) {
		User u = users.get("#" + dbid);
		if (u == null) {
			u = new User();
			u.name = "#" + dbid;
			u.password = "";
			users.put(u.name, u);
		}
		return u;
	}

	/** The registration GET: a new service user; false when the name is taken. */
	synchronized boolean register(String name, String password) {
		if (name == null || password == null || name.length() == 0 || users.containsKey(name) || box(name) != null) {
			return false;
		}
		User u = new User();
		u.name = name;
		u.password = password;
		users.put(name, u);
		save();
		return true;
	}

	/** Keeps the state in dir/state.ser from now on; true when it was there and has been taken back. */
	@SuppressWarnings("unchecked")
	synchronized boolean keep(File dir) throws Exception {
		dir.mkdirs();
		kept = new File(dir, "state.ser");
		if (!kept.exists()) {
			return false;
		}
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(kept))) {
			boxes = (Map<String, Box>) in.readObject();
			users = (Map<String, User>) in.readObject();
			nextId = in.readLong();
		}
		return true;
	}

	/** Writes the state where it is kept (a whole file at a time, by a rename). */
	synchronized void save() {
		if (kept != null) {
			File next = new File(kept.getPath() + ".new");
			try {
				try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(next))) {
					out.writeObject(boxes);
					out.writeObject(users);
					out.writeLong(nextId);
				}
				Files.move(next.toPath(), kept.toPath(), StandardCopyOption.REPLACE_EXISTING);
			} catch (Exception e) {
				System.err.println("mail stand-in: " + kept + ": " + e);
			}
		}
	}

	synchronized Msg find(Box b, long id) {
		for (int k = INBOX; k <= DRAFTS; k++) {
			for (Msg m : b.folders[k].msgs) {
				if (m.id == id) {
					return m;
				}
			}
		}
		return null;
	}

	synchronized boolean remove(Box b, long id) {
		for (int k = INBOX; k <= DRAFTS; k++) {
			List<Msg> msgs = b.folders[k].msgs;
			for (int i = 0; i < msgs.size(); i++) {
				if (msgs.get(i).id == id) {
					msgs.remove(i);
					b.removedFrom.put(id, b.folders[k].id);
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Sends a message of box from: a copy to the inbox of each addressed account hosted here,
	 * and one under the sender's sent folder. Returns the number of hosted recipients.
	 */
	synchronized int send(Box from, Msg m) {
		int delivered = 0;
		List<String> rcpt = new ArrayList<String>();
		for (String a : m.to) {
			rcpt.add(address(a));
		}
		for (String a : m.cc) {
			rcpt.add(address(a));
		}
		List<Box> done = new ArrayList<Box>();
		for (String a : rcpt) {
			Box to = box(a);
			if (to != null && !done.contains(to)) {
				done.add(to);
				Msg copy = copy(m);
				copy.flags = 0;
				to.folders[INBOX].msgs.add(copy);
				delivered++;
			}
		}
		Msg sent = copy(m);
		sent.flags = 2;
		from.folders[SENT].msgs.add(sent);
		return delivered;
	}

	private Msg copy(Msg m) {
		Msg c = new Msg();
		c.id = newId();
		c.from = m.from;
		c.to = m.to;
		c.cc = m.cc;
		c.subject = m.subject;
		c.body = m.body;
		c.date = m.date;
		c.flags = m.flags;
		c.messageId = m.messageId;
		for (Part p : m.parts) {
			Part q = new Part();
			q.id = newId();
			q.name = p.name;
			q.type = p.type;
			q.data = p.data;
			c.parts.add(q);
		}
		return c;
	}

	/** The bare address of "Name" <addr> or addr. */
	static String address(String s) {
		int lt = s.indexOf('<');
		int gt = s.indexOf('>', lt + 1);
		return (lt >= 0 && gt > lt ? s.substring(lt + 1, gt) : s).trim();
	}

	// ---- the shipped data

	/**
	 * accounts.txt: "address password display name" per line. mail.txt: messages separated by
	 * lines "--", each a block of "Header: value" lines (Box, Folder, From, To, Cc, Subject, Date
	 * as yyyy-MM-dd HH:mm, Attachment as "file type"), an empty line and the body.
	 */
	void load() throws Exception {
		for (String line : lines("data/accounts.txt")) {
			String[] f = line.trim().split("\\s+", 3);
			if (f.length == 3 && !line.startsWith("#")) {
				addBox(f[0], f[1]);
			}
		}
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Msg m = new Msg();
		Box owner = null;
		int folder = INBOX;
		StringBuilder body = null;
		List<String> all = lines("data/mail.txt");
		all.add("--");
		for (String line : all) {
			if (line.equals("--")) {
				if (owner != null) {
					m.body = body.toString().trim();
					m.id = newId();
					owner.folders[folder].msgs.add(m);
				}
				m = new Msg();
				owner = null;
				folder = INBOX;
				body = null;
			} else if (body != null) {
				body.append(line).append('\n');
			} else if (line.length() == 0) {
				body = new StringBuilder();
			} else {
				int c = line.indexOf(':');
				String k = line.substring(0, c).trim();
				String v = line.substring(c + 1).trim();
				if (k.equals("Box")) {
					owner = box(v);
				} else if (k.equals("Folder")) {
					for (int i = INBOX; i <= DRAFTS; i++) {
						if (FOLDER_NAMES[i].equalsIgnoreCase(v)) {
							folder = i;
						}
					}
				} else if (k.equals("From")) {
					m.from = v;
				} else if (k.equals("To")) {
					m.to = list(v);
				} else if (k.equals("Cc")) {
					m.cc = list(v);
				} else if (k.equals("Subject")) {
					m.subject = v;
				} else if (k.equals("Date")) {
					m.date = df.parse(v).getTime();
				} else if (k.equals("Read")) {
					m.flags = "yes".equals(v) ? 2 : 0;
				} else if (k.equals("Attachment")) {
					String[] f = v.split("\\s+");
					Part p = new Part();
					p.id = newId();
					p.name = f[0];
					p.type = f[1];
					p.data = bytes("data/" + f[0]);
					m.parts.add(p);
				}
			}
		}
	}

	private static String[] list(String v) {
		if (v.length() == 0) {
			return new String[0];
		}
		String[] a = v.split(",");
		for (int i = 0; i < a.length; i++) {
			a[i] = a[i].trim();
		}
		return a;
	}

	static List<String> lines(String resource) throws Exception {
		List<String> out = new ArrayList<String>();
		BufferedReader r = new BufferedReader(new InputStreamReader(stream(resource), "UTF-8"));
		for (String s; (s = r.readLine()) != null;) {
			out.add(s);
		}
		r.close();
		return out;
	}

	static byte[] bytes(String resource) throws Exception {
		InputStream in = stream(resource);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] chunk = new byte[4096];
		for (int n; (n = in.read(chunk)) > 0;) {
			out.write(chunk, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	private static InputStream stream(String resource) throws Exception {
		InputStream in = Mailboxes.class.getResourceAsStream(resource);
		if (in == null) {
			throw new Exception("missing resource stub/mail/" + resource);
		}
		return in;
	}
}
