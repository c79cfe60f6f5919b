/*
 * Stand-in for the phone network's SMS service (JSR-120 "sms://" connections) and for the push
 * registry under MicroEmulator, which has neither. No operator here bills premium messages, so it
 * delivers none: send() fails with an IOException and SmsSender's purchase stays unpaid.
 * One incoming SMS: the text given at start (-Dsms.push=TEXT) waits at the phone; while it waits,
 * listConnections(true) lists the suite's sms:// push connections (its MIDlet-Push-n), and receive()
 * on one answers it once. With none waiting, receive() fails.
 * Run: MicroEmulator's option "--impl stub.billing.SmsCentre" registers it for "sms://" and the push registry.
 * Tests: new SmsCentre().registerImplementation(null);
 */
package stub.billing;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.microedition.io.Connection;
import javax.microedition.io.ConnectionNotFoundException;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.MIDletBridge;
import org.microemu.microedition.ImplFactory;
import org.microemu.microedition.ImplementationInitialization;
import org.microemu.microedition.io.ConnectorAdapter;
import org.microemu.microedition.io.PushRegistryDelegate;

public class SmsCentre extends ConnectorAdapter implements ImplementationInitialization, PushRegistryDelegate {

	public void registerImplementation(Map parameters) {
		ImplFactory.registerGCF("sms", this);
		ImplFactory.register(PushRegistryDelegate.class, this);
	}

	public void notifyMIDletStart() {
	}

	public void notifyMIDletDestroyed() {
	}

	public Connection open(String name, int mode, boolean timeouts) throws IOException {
		final String address = name.substring(name.indexOf("://") + 3);
		return new MessageConnection() {
			public Message newMessage(String type) {
				if (!TEXT_MESSAGE.equals(type)) {
					throw new IllegalArgumentException("message type " + type);
				}
				return new TextMessage() {
					private String text;

					public String getPayloadText() {
						return text;
					}

					public void setPayloadText(String text) {
						this.text = text;
					}
				};
			}

			public void send(Message message) throws IOException {
				if (address.length() == 0 || address.charAt(0) == ':') {
					throw new IOException("no recipient: " + address);
				}
				if (!deliver(address, ((TextMessage) message).getPayloadText())) {
					throw new IOException("SMS to " + address + " not delivered: no operator bills premium messages here");
				}
			}

			public Message receive() throws IOException {
				String text = take();
				if (text == null) {
					throw new IOException("no incoming messages");
				}
				TextMessage message = (TextMessage) newMessage(TEXT_MESSAGE);
				message.setPayloadText(text);
				return message;
			}

			public void close() {
			}
		};
	}

	/** Delivers a text to a number; true when the network took (and billed) it. */
	protected boolean deliver(String address, String text) {
		return false;
	}

	/** The SMS waiting at the phone, now delivered: it waits no longer. */
	private static synchronized String take() {
		return (String) System.getProperties().remove("sms.push");
	}

	/** The push connections of the suite; available: those with an SMS waiting. */
	public String[] listConnections(boolean available) {
		List<String> list = new ArrayList<String>();
		String entry;
		for (int n = 1; (entry = MIDletBridge.getAppProperty("MIDlet-Push-" + n)) != null; n++) {
			String connection = entry.split(",")[0].trim();
			if (!available || connection.startsWith("sms://") && System.getProperty("sms.push") != null) {
				list.add(connection);
			}
		}
		return list.toArray(new String[list.size()]);
	}

	// The suite only lists its push connections: the registry's other members are not asked here.
	public String getMIDlet(String connection) {
		return null;
	}

	public String getFilter(String connection) {
		return null;
	}

	public void registerConnection(String connection, String midlet, String filter) throws IOException {
		throw new IOException("dynamic push registration not supported: " + connection);
	}

	public boolean unregisterConnection(String connection) {
		return false;
	}

	public long registerAlarm(String midlet, long time) throws ConnectionNotFoundException {
		throw new ConnectionNotFoundException("alarms not supported");
	}
}
