/*
 * Stand-in for the Miravio mail service (not part of the suite): a small HTTP server on 127.0.0.1
 * that answers the client's calls for real. It serves the registration GET of
 * Transport.registerUser (also the PC-connector and corporate registration URLs), the sync POST of
 * Transport/SyncController (see SyncSession), ResourceDownloader's resource stream, UpdateChecker's
 * service list, and the ISP and corporate lookups of the account forms (CommaSeparatedFields).
 * Its data comes from the files under stub/mail/ (data/ and res/) and from what clients send.
 *
 * Run: java -cp <stubs jar> stub.mail.MailService [port]   (default 8765, 0 = a free port; prints it)
 * With -Dstub.mail.data=<directory> its state (mail, users and what their clients hold) is kept there
 * (Mailboxes.keep) and comes back when the service starts again; without it, it lives as long as the service.
 * Tests: MailService s = MailService.start(0); int port = s.getPort(); ... s.stop();
 */
package stub.mail;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Base64;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public final class MailService implements HttpHandler {

	public static final int DEFAULT_PORT = 8765;

	private final Mailboxes mailboxes = new Mailboxes();
	private final SyncSession sync = new SyncSession(mailboxes);
	private HttpServer server;
	private ExecutorService pool;

	private MailService() {
	}

	/** Starts the service on 127.0.0.1 (port 0 = a free port) with the kept state, else the shipped data, loaded. */
	public static MailService start(int port) throws Exception {
		MailService s = new MailService();
		String data = System.getProperty("stub.mail.data");
		if (data == null || !s.mailboxes.keep(new File(data))) {
			s.mailboxes.load();
		}
		s.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 16);
		s.server.createContext("/", s);
		s.pool = Executors.newCachedThreadPool();
		s.server.setExecutor(s.pool);
		s.server.start();
		return s;
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		pool.shutdownNow();
	}

	public static void main(String[] args) throws Exception {
		MailService s = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
		System.out.println("Mail service stand-in on 127.0.0.1:" + s.getPort());
	}

	public void handle(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath();
			String query = ex.getRequestURI().getRawQuery();
			if ("POST".equals(ex.getRequestMethod())) {
				byte[] answer = sync.exchange(read(ex.getRequestBody()));
				mailboxes.save();
				reply(ex, "application/octet-stream", answer);
			} else if (path.endsWith("GetResources.jsp")) {
				reply(ex, "application/octet-stream", resources());
			} else if (path.endsWith("GetAvailServices.jsp")) {
				reply(ex, "text/plain", services(ex.getRequestHeaders().getFirst("Host")).getBytes());
			} else if (path.endsWith("ISPdb.jsp")) {
				reply(ex, "text/plain", lookup("data/isp.csv", param(query, "domain")).getBytes());
			} else if (path.endsWith("authCorp.jsp")) {
				reply(ex, "text/plain", corporate(param(query, "user")).getBytes());
			} else if (path.endsWith(".jsp") || path.endsWith(".php")) {
				reply(ex, "text/html", register(query).getBytes());
			} else {
				reply(ex, "text/plain", null);
			}
		} catch (Exception e) {
			System.err.println("mail stand-in: " + e);
			try {
				ex.sendResponseHeaders(500, -1);
			} catch (Exception ignored) {
				// the client went away
			}
		} finally {
			ex.close();
		}
	}

	/**
	 * The registration GET (user, pass: Base64 of the client's random name and password; email):
	 * Transport.registerUser looks for this sentence past the first character of the answer.
	 */
	private String register(String query) {
		String user = base64(param(query, "user"));
		String pass = base64(param(query, "pass"));
		if (mailboxes.register(user, pass)) {
			return "<html><body>User Was Successfully Registerd: " + user + "</body></html>";
		}
		return "<html><body>Registration failed: user exists</body></html>";
	}

	/** ResourceDownloader's stream: per file int length, UTF name (the record store), the bytes. */
	private static byte[] resources() throws Exception {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(buf);
		for (String file : Mailboxes.lines("res/index.txt")) {
			file = file.trim();
			if (file.length() > 0 && !file.startsWith("#")) {
				boolean bundle = file.endsWith(".bundle");
				byte[] data = bundle ? Bundles.pack(Mailboxes.lines("res/" + file)) : Mailboxes.bytes("res/" + file);
				out.writeInt(data.length);
				out.writeUTF(bundle ? file.substring(0, file.length() - 7) : file);
				out.write(data);
			}
		}
		out.close();
		return buf.toByteArray();
	}

	/** UpdateChecker's answer: the newest version, where to get it, and a flag per service. */
	private static String services(String host) throws Exception {
		StringBuilder s = new StringBuilder();
		for (String line : Mailboxes.lines("data/services.txt")) {
			if (!line.startsWith("#")) {
				s.append(line.trim());
			}
		}
		return s.toString().replace("${host}", host == null ? "127.0.0.1:" + DEFAULT_PORT : host);
	}

	/** A CSV row of the lookup file by its first field, without that field; else the validation error. */
	private static String lookup(String file, String key) throws Exception {
		for (String line : Mailboxes.lines(file)) {
			int c = line.indexOf(',');
			if (c > 0 && line.substring(0, c).trim().equalsIgnoreCase(key.trim())) {
				return line.substring(c + 1).trim();
			}
		}
		return "Application validation error";
	}

	/**
	 * The corporate lookup of a user name (or address) hosted here: its address, then the first
	 * eight settings of its domain (incoming, outgoing, IMAP, other, POP3, SSL for each).
	 */
	private String corporate(String user) throws Exception {
		Mailboxes.Box box = mailboxes.boxOfUser(user);
		if (box != null) {
			String settings = lookup("data/isp.csv", box.address.substring(box.address.indexOf('@') + 1));
			if (settings.indexOf(',') > 0) {
				return box.address + "," + settings.substring(0, settings.lastIndexOf(','));
			}
		}
		return "Application validation error";
	}

	private static String param(String query, String name) {
		if (query != null) {
			for (String kv : query.split("&")) {
				if (kv.startsWith(name + "=")) {
					return kv.substring(name.length() + 1);
				}
			}
		}
		return "";
	}

	private static String base64(String s) {
		try {
			return new String(Base64.getMimeDecoder().decode(s.replace("%2B", "+").replace("%2F", "/").replace("%3D", "=")));
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	private static byte[] read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] chunk = new byte[4096];
		for (int n; (n = in.read(chunk)) > 0;) {
			out.write(chunk, 0, n);
		}
		return out.toByteArray();
	}

	/** Answers with a Content-Length (HttpFetcher also reads a body without one, to its end). */
	private static void reply(HttpExchange ex, String type, byte[] body) throws Exception {
		ex.getResponseHeaders().set("Content-Type", type);
		if (body == null || body.length == 0) {
			ex.sendResponseHeaders(body == null ? 404 : 200, -1);
			return;
		}
		ex.sendResponseHeaders(200, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}
}
