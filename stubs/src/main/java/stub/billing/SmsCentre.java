/*
 * Stand-in for the phone network's SMS service (JSR-120 "sms://" connections) under MicroEmulator,
 * which has none. No operator here bills premium messages, so it delivers none: send() fails with an
 * IOException and SmsSender's purchase stays unpaid. Nothing arrives, so receive() fails too.
 * Run: MicroEmulator's option "--impl stub.billing.SmsCentre" registers it for "sms://".
 * Tests: new SmsCentre().registerImplementation(null);
 */
package stub.billing;

import java.io.IOException;
import java.util.Map;

import javax.microedition.io.Connection;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.ImplFactory;
import org.microemu.microedition.ImplementationInitialization;
import org.microemu.microedition.io.ConnectorAdapter;

public class SmsCentre extends ConnectorAdapter implements ImplementationInitialization {

	public void registerImplementation(Map parameters) {
		ImplFactory.registerGCF("sms", this);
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
				throw new IOException("no incoming messages");
			}

			public void close() {
			}
		};
	}

	/** Delivers a text to a number; true when the network took (and billed) it. */
	protected boolean deliver(String address, String text) {
		return false;
	}
}
