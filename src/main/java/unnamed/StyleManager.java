package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The theme: the look-and-feel that paints and sizes the widgets, the theme properties
 * ("UIID.attr" or "attr" for every UIID, see ItemStyle.set) and the localised strings.
 * getStyle returns a fresh style for a UIID, so each component may change its own.
 */
public final class StyleManager {
    private static final StyleManager instance = new StyleManager();
    private ItemRenderer2 renderer = new GradientStyle(null, null, null, null);
    private final Hashtable properties = new Hashtable();
    private Hashtable strings = new Hashtable();

    private StyleManager() {
    }

    public static StyleManager getInstance() {
        return instance;
    }

    public ItemRenderer2 getRenderer() {
        return renderer;
    }

    public void setGradientStyle(GradientStyle style) {
        renderer = style;
    }

    public void setProperties(Hashtable props) {
        for (Enumeration e = props.keys(); e.hasMoreElements();) {
            Object k = e.nextElement();
            properties.put(k, props.get(k));
        }
    }

    public void setStrings(Hashtable strings) {
        if (strings != null) {
            this.strings = strings;
        }
    }

    public String getString(String key, String def) {
        Object v = strings.get(key);
        return v == null ? def : (String) v;
    }

    public Style getStyle(String uiid) {
        Style s = new Style();
        if ("Container".equals(uiid)) {
            s.setOpacity(0, false);
        }
        apply(s, "");
        apply(s, uiid + ".");
        return s;
    }

    private void apply(Style s, String prefix) {
        for (Enumeration e = properties.keys(); e.hasMoreElements();) {
            String k = (String) e.nextElement();
            if (k.startsWith(prefix) && k.indexOf('.', prefix.length()) < 0) {
                s.set(k.substring(prefix.length()), properties.get(k));
            }
        }
    }
}
