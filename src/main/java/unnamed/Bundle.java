package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A resource bundle: images, themes and string tables by name. Read from record 1 of the record
 * store of that name (where ResourceDownloader stores a downloaded file), else from the jar at
 * /com/miravio/resources/<name>.res. Format (DataInputStream): int count, then count entries of
 * byte kind, UTF name and: kind 0 image = int length + PNG bytes; kind 1 theme = int n + n (UTF key,
 * UTF value); kind 2 strings = UTF language + int n + n (UTF key, UTF value).
 */
public final class Bundle implements IconSet, ImageResources {
    private final Hashtable images = new Hashtable();
    private final Hashtable themes = new Hashtable();
    private final Vector themeNames = new Vector();
    private final Hashtable strings = new Hashtable();

    public static Bundle load(String name) throws IOException {
        InputStream in = null;
        RecordStoreWrapper store = Storage.open(name, false);
        if (store != null) {
            byte[] data = store.getRecord(1);
            store.close();
            if (data != null) {
                in = new ByteArrayInputStream(data);
            }
        }
        if (in == null) {
            in = Bundle.class.getResourceAsStream("/com/miravio/resources/" + name + ".res");
        }
        if (in == null) {
            throw new IOException("No resource bundle " + name);
        }
        try {
            return new Bundle(new DataInputStream(in));
        } finally {
            in.close();
        }
    }

    Bundle(DataInputStream in) throws IOException {
        for (int count = in.readInt(); count > 0; count--) {
            int kind = in.readByte();
            String name = in.readUTF();
            if (kind == 0) {
                byte[] png = new byte[in.readInt()];
                in.readFully(png);
                images.put(name, png);
            } else if (kind == 1) {
                themeNames.addElement(name);
                themes.put(name, readTable(in));
            } else {
                String lang = in.readUTF();
                strings.put(name + "/" + lang, readTable(in));
            }
        }
    }

    private static Hashtable readTable(DataInputStream in) throws IOException {
        Hashtable t = new Hashtable();
        for (int n = in.readInt(); n > 0; n--) {
            t.put(in.readUTF(), in.readUTF());
        }
        return t;
    }

    /** the image of that id, decoded on first use; null when absent */
    public Image2 getImage(String id) {
        Object o = images.get(id);
        if (o instanceof byte[]) {
            byte[] png = (byte[]) o;
            o = Image2.createImage(png, 0, png.length);
            images.put(id, o);
        }
        return (Image2) o;
    }

    public String[] getThemeNames() {
        String[] names = new String[themeNames.size()];
        themeNames.copyInto(names);
        return names;
    }

    public Hashtable getTheme(String name) {
        return (Hashtable) themes.get(name);
    }

    public Hashtable getStrings(String l10nId, String lang) {
        return (Hashtable) strings.get(l10nId + "/" + lang);
    }
}
