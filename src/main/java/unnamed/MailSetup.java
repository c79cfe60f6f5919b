/*
 * Static setup for a payment-gated purchase. init reads server URL and account from a config file
 * and the SMSC from a system property. It registers an SMS handler and one handler per card type
 * in registration order, then trims the phone number. buy checks a record-store flag and launches
 * a stored handler or one the user picks, recording success in a record store. Each record store
 * holds a single string record.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public final class MailSetup {
	
	private static MIDlet midlet;
	
	private static String serverUrl;
	private static String account;
	private static String smsc;
	private static String phone;
	
	private static String configPath;
	
	public static String getServerUrl() {
		return serverUrl;
	}
	
	public static String getAccount() {
		return account;
	}
	
	public static String getSmsc() {
		return smsc;
	}
	
	public static String getPhone() {
		return phone;
	}
	
	
	/**
	 * Turns each plus sign into a space and trims the ends, so "+123" and "123" compare equal.
	 */
	private static String normalize(String number) {
		return number.replace('+', ' ').trim();
	}
	
	/**
	 * With no device SMSC, only a null or blank argument matches. Otherwise the normalized device
	 * SMSC must start with the normalized argument, so a blank argument matches any SMSC.
	 */
	public static boolean matchesSmsc(String smsc2) {
		if (smsc == null) {
			if (smsc2 == null || normalize(smsc2).length() == 0) {
				return true;
			} else {
				return false;
			}
		}
		
		return normalize(smsc).startsWith(normalize(smsc2));
	}
	
	
	private static SmsSender sms;
	private static CardStore cardStore;
	private static Hashtable handlers;
	private static Vector order;
	
	
	public static boolean init(MIDlet midlet, String configFile, String phone) {
		boolean rc = true;
		Localizer.isLocaleSupported();
		DisplayUtil.midlet = midlet;
		DisplayUtil.buyCommand = new Command(Localizer.getString("C_BUY"), Command.OK, 0);
		DisplayUtil.okCommand = new Command(Localizer.getString("C_OK"), Command.OK, 0);
		DisplayUtil.backCommand = new Command(Localizer.getString("C_BACK"), Command.BACK, 0);
		DisplayUtil.cancelCommand = new Command(Localizer.getString("C_CANCEL"), Command.CANCEL, 0);
		DisplayUtil.helpCommand = DisplayUtil.backCommand;
		DisplayUtil.commandHandler = new DefaultPaymentHandler();
		MailSetup.midlet = midlet;
		configPath = configFile;

		smsc = System.getProperty("wireless.messaging.sms.smsc");

		ConfigReader reader = new ConfigReader(configFile);

		if (reader.isValid()) {
			serverUrl = reader.nextValue();
			account = reader.nextValue();
			reader.nextValue();
			reader.nextValue();
			reader.nextValue();

			// If either handler fails to build, the exception is swallowed and that handler is not
			// registered.
			try {
				cardStore = new CardStore(configFile);
			} catch (Exception ex) {
			}
			try {
				sms = new SmsSender(configFile);
			} catch (Exception ex) {
			}

			handlers = new Hashtable();
			order = new Vector();

			if (sms != null) {
				register("sms", sms);
			}
			if (cardStore != null) {
				PaymentOption[] opts = cardStore.getCardTypes();
				// Card handlers are keyed "cc_" plus their title; order keeps registration order
				// for the payment list.
				for (int j = 0; j < opts.length; j ++) {
					register("cc_" + opts[j].getTitle(), opts[j]);
				}
			}

			MailSetup.phone = phone;
			// A phone number over 15 characters is cut to its first 15, and init still finishes
			// but returns false.
			if (phone.length() > 15) {
				rc = false;
				MailSetup.phone = phone.substring(0, 15);
			}
		} else {
			throw new IllegalArgumentException(
				"Configuration file is empty"
			);
		}

		return rc;
	}
	
	
	public static boolean hasRecord(int id) {
		return readRecord(recordName(id)) != null;
	}
	
	
	/**
	 * Returns -1 if record 0 exists, 1 on a recorded purchase, -2 if no handler can be listed and
	 * 0 otherwise. Record and part names here always use 0.
	 */
	public static int buy(int accountId) {
		if (hasRecord(0)) {
			// already purchased
			return -1;
		}

		String parts = readRecord(partName(0));

		// A stored part name selects the handler directly with no list shown; on success an empty
		// record is written.
		if (parts != null) {
			LauncherItem handler = findHandler(parts);
			int status = handler.launch(midlet, configPath, 0);
			if (status == 1) {
				if (writeRecord(recordName(0), "")) {
					return 1;
				} else {
					return 0;
				}
			}
		} else {
			boolean validate = false;
			List list = new List("Payment Method", List.IMPLICIT);

			for (int j = 0; j < order.size(); j ++) {
				LauncherItem handler = handlerAt(j);
				// Handlers without an item name are left off the list, and validate marks that
				// list positions no longer equal order indices.
				if (handler != null
					&& handler.getItemName(0) != null
				) {
					list.append(handler.getTitle(), handler.getIcon());
				} else {
					validate = true;
				}
			}

			if (list.size() <= 0) {
				return -2;
			}
			list.addCommand(DisplayUtil.cancelCommand);


			boolean next = true;
			// The list is shown again only while a launch returns 2; cancel or any other status
			// ends with 0.
			while (next) {
				next = false;
				Command cmd = DisplayUtil.show(list);
				
				if (cmd == List.SELECT_COMMAND) {
					LauncherItem handler = null;
					if (!validate) {
						handler = handlerAt(list.getSelectedIndex());
					} else {
						// map the list position back to the handler index, skipping unlisted handlers
						int off = 0;
						int sel = 0;
						int idx = list.getSelectedIndex();

						// Example: with order [a, b, c] where b has no item name, list index 1
						// means c, so sel becomes 2.
						for (int j = 0; j < order.size(); j ++) {
							if (handlerAt(j).getItemName(0) != null) {
								if (off == idx) {
									sel = j;
								}
								off ++;
							}
						}
						handler = handlerAt(sel);
					}

					int status = handler.launch(midlet, configPath, 0);

					if (status == 1) {
											
						// The purchase record stores the current time as text. If the write fails,
						// the loop ends and 0 is returned.
						if (writeRecord(recordName(0),Long.toString(System.currentTimeMillis()))) {
							return 1;
						}

					} else {
						if (status == 2) {
							next = true;
						}
					}
				}
			}
			return 0;
		}

		return 0;
	}
	
	
	private static void register(String title, LauncherItem item) {
		handlers.put(title, item);
		order.addElement(title);
	}
	
	
	private static LauncherItem findHandler(String title) {
		return (LauncherItem)handlers.get(title);
	}

	
	private static LauncherItem handlerAt(int idx) {
		return findHandler((String)order.elementAt(idx));
	}
	
	
	public static String recordName(int accountId) {
		return "LMP_" + Integer.toString(accountId);
	}
	
	
	public static String partName(int accountId) {
		return "LMP_PART_" + Integer.toString(accountId);
	}

	
	/**
	 * Returns the first record as a string, or "" for a null record. Returns null when the store
	 * is missing or empty, or on any exception.
	 */
	public static final String readRecord(String rsName) { 
		try {
			RecordStore rs = RecordStore.openRecordStore(rsName, false);
			try {
				RecordEnumeration re =
					rs.enumerateRecords(null, null, false);
				
				if (re.hasNextElement()) {
					byte[] data = re.nextRecord();
					return data == null ? "" : new String(data);
				}
			} finally {
				rs.closeRecordStore();
			}
		} catch(Exception ex) {
		}
		
		return null;
	}

	
	/**
	 * Any existing store is deleted first so the new value becomes its only record; the exception
	 * from deleting a missing store is ignored.
	 */
	public static final boolean writeRecord(
		String rsName, String value
	) {
		try {
			RecordStore.deleteRecordStore(rsName);
		} catch (Exception ex) {
		}
		
		try {
			RecordStore rs = RecordStore.openRecordStore(rsName, true);
			try {
				byte[] data = value.getBytes();
				rs.addRecord(data, 0, data.length);
			} finally {
				rs.closeRecordStore();
			}
		} catch(Exception ex) {
			return false;
		}
		
		return true;
	}
	
	
	/**
	 * Returns false on any exception, including when the store does not exist.
	 */
	public static final boolean deleteStore(String storeName) {
		try {
			RecordStore.deleteRecordStore(storeName);
			return true;
		} catch (Exception ex) {
			return false;
		}
	}
}
