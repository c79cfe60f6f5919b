/*
 * Stand-in for the card billing server of the licence purchase (not part of the suite): an HTTPS
 * server on 127.0.0.1 that takes CreditCardPurchase's form POST and answers one record in the format
 * that unnamed.ConfigReader reads: "code, amount, VAT rate, VAT fee". It reaches no card network, so
 * it authorizes no payment: a form without a card number gets 2 (CC_INVALID), a bad price 14
 * (INVALID_PRICE), any other 3 (AUTH_FAILED). The purchase stays unpaid.
 *
 * Its certificate (billing.p12 beside this class: CN and IP 127.0.0.1, password "standin") must be
 * trusted by the client JVM, and the client finds the server through the system property billing.url:
 *   -Djavax.net.ssl.trustStore=stubs/src/main/resources/stub/billing/billing.p12
 *   -Djavax.net.ssl.trustStorePassword=standin -Dbilling.url=https://127.0.0.1:8766/LMProMM/Msg
 * Run: java -cp <stubs jar> stub.billing.BillingServer [port]   (default 8766, 0 = a free port; prints it)
 * Tests: BillingServer s = new BillingServer(); s.start(0); s.getPort(); ... s.stop();
 */
package stub.billing;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

public class BillingServer implements HttpHandler {

	public static final int DEFAULT_PORT = 8766;

	private HttpsServer server;

	public static void main(String[] args) throws Exception {
		BillingServer billing = new BillingServer();
		billing.start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
		System.out.println("billing stand-in: https://127.0.0.1:" + billing.getPort() + "/LMProMM/Msg");
	}

	/** Starts the server on 127.0.0.1 (port 0 = a free port). */
	public void start(int port) throws Exception {
		char[] password = "standin".toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = BillingServer.class.getResourceAsStream("billing.p12")) {
			keys.load(in, password);
		}
		KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		factory.init(keys, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(factory.getKeyManagers(), null, null);
		server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/LMProMM/Msg", this);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public void handle(HttpExchange exchange) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		try (InputStream in = exchange.getRequestBody()) {
			byte[] buffer = new byte[1024];
			for (int n; (n = in.read(buffer)) > 0; ) {
				body.write(buffer, 0, n);
			}
		}
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : body.toString("UTF-8").split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		byte[] answer = "POST".equals(exchange.getRequestMethod()) ? (answer(form) + "\n").getBytes("UTF-8") : null;
		exchange.sendResponseHeaders(answer == null ? 405 : 200, answer == null ? -1 : answer.length);
		try (OutputStream out = exchange.getResponseBody()) {
			if (answer != null) {
				out.write(answer);
			}
		}
	}

	/** The answer record to a payment form: code, amount (cents), VAT rate (1/1000 %), VAT fee (cents). */
	protected String answer(Map<String, String> form) {
		String number = form.get("card_number");
		if (number == null || number.length() == 0) {
			return "2, 0, 0, 0";
		}
		int cents;
		try {
			cents = Integer.parseInt(form.get("price"));
		} catch (NumberFormatException e) {
			return "14, 0, 0, 0";
		}
		// no card network to charge the card: the payment is not authorized
		return "3, " + cents + ", 0, 0";
	}
}
