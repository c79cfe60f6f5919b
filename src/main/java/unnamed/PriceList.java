package unnamed;

import java.util.Vector;

/**
 * The offers for one group of operators: a "cc" or "sms" record of the configuration. Its values
 * are the type, the SMSC prefixes separated by spaces ("*" for any other operator), the number of
 * items, then per item (0 = PRO) the name, number, price and currency of a PriceEntry.
 */
public final class PriceList {
    public String[] prefixes;
    public boolean fallback;
    public PriceEntry[] entries;

    public PriceList(ConfigReader reader) {
        reader.nextValue();
        String smsc = reader.nextValue();
        fallback = "*".equals(smsc);
        Vector found = new Vector();
        for (int from = 0, to; from < smsc.length(); from = to + 1) {
            to = smsc.indexOf(' ', from);
            if (to < 0) {
                to = smsc.length();
            }
            if (to > from) {
                found.addElement(smsc.substring(from, to));
            }
        }
        prefixes = new String[found.size()];
        found.copyInto(prefixes);
        entries = new PriceEntry[Integer.parseInt(reader.nextValue())];
        for (int i = 0; i < entries.length; i++) {
            entries[i] = new PriceEntry(reader.nextValue(), reader.nextValue(),
                Float.parseFloat(reader.nextValue()), reader.nextValue());
        }
    }
}
