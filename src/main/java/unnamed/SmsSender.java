/*
 * Payment launcher item that parses a configuration string into price lists taken from its "sms"
 * records. It picks the list whose prefixes match the current SMSC, or else the last fallback
 * list. For a chosen offer it sends a text message to the offer's number, made of the offer name
 * and the phone number.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Pays by premium SMS (JSR-120): sends the offer's keyword and the user id to its short code,
 * chosen from the "sms" records of the configuration. The network bills the message it delivers.
 */
public final class SmsSender implements LauncherItem {
    /**
     * PriceList groups in configuration order; findActiveGroup depends on this order.
     */
    private Vector groups = new Vector();

    public SmsSender(String config) {
        ConfigReader reader = new ConfigReader(config);
        // The record reached by this first next() call is never checked, so only later records can
        // become groups.
        reader.next();
        while (reader.next()) {
            if ("sms".equals(reader.getType())) {
                groups.addElement(new PriceList(reader));
            }
        }
    }

    // The first group matching the current SMSC, else the last fallback group.
    private PriceList findActiveGroup() {
        PriceList fallback = null;
        for (int i = 0; i < groups.size(); i++) {
            PriceList group = (PriceList)groups.elementAt(i);
            // Fallback groups are never matched by prefix, and a later fallback replaces an
            // earlier one, so the last one wins.
            if (group.fallback) {
                fallback = group;
            } else {
                for (int j = 0; j < group.prefixes.length; j++) {
                    if (MailSetup.matchesSmsc(group.prefixes[j])) {
                        return group;
                    }
                }
            }
        }
        return fallback;
    }

    private PriceEntry getOffer(int item) {
        PriceList group = findActiveGroup();
        // Null when no group applies or the index falls outside the group's entries; for example
        // item 3 of a group with 3 entries gives null.
        return group == null || item < 0 || item >= group.entries.length ? null : group.entries[item];
    }

    public String getTitle() {
        return Localizer.getString("S_PAYMENT_METHOD_SMS");
    }

    public String getItemName(int item) {
        PriceEntry entry = getOffer(item);
        return entry == null ? null : entry.name + " " + entry.number;
    }

    public Image getIcon() {
        return null;
    }

    /**
     * Returns -1 for an unknown offer and 1 once the message is sent. It returns 0 when opening or
     * sending fails, after showing the failure message.
     */
    public int launch(MIDlet midlet, String config, int item) {
        PriceEntry entry = getOffer(item);
        if (entry == null) {
            return -1;
        }
        try {
            MessageConnection connection = (MessageConnection)Connector.open("sms://" + entry.number);
            try {
                TextMessage message = (TextMessage)connection.newMessage(MessageConnection.TEXT_MESSAGE);
                message.setPayloadText(entry.name + " " + MailSetup.getPhone());
                connection.send(message);
            } finally {
                connection.close();
            }
            return 1;
        } catch (Exception e) {
            e.printStackTrace();
            DisplayUtil.showLocalizedMessage("T_SMS_PAYMENT_FAILED", "S_SMS_PAYMENT_FAILED");
            return 0;
        }
    }
}
