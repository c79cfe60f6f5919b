package unnamed;

import java.util.Date;
import java.util.Vector;

/**
 * Formats a log line after a pattern: %d date and time, %m message, %t thread name,
 * %p level, %T throwable; any other text is copied as it stands.
 */
public final class PatternFormatter implements LogFormatter {
    private final Vector parts = new Vector();

    public final void setPattern(String pattern) {
        parts.removeAllElements();
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            if (c != '%' || i + 1 == pattern.length()) {
                text.append(c);
                continue;
            }
            if (text.length() > 0) {
                FixedTextFormatter fixed = new FixedTextFormatter();
                fixed.setText(text.toString());
                parts.addElement(fixed);
                text.setLength(0);
            }
            c = pattern.charAt(++i);
            if (c == 'm') {
                parts.addElement(new ObjectTextFormatter());
            } else if (c == 't') {
                parts.addElement(new ThreadNameFormatter());
            } else if (c == 'p') {
                parts.addElement(new LogMessageFormatter());
            } else {
                parts.addElement(new Character(c));
            }
        }
        if (text.length() > 0) {
            FixedTextFormatter fixed = new FixedTextFormatter();
            fixed.setText(text.toString());
            parts.addElement(fixed);
        }
    }

    public final String format(String name, long time, LogLevel level, Object message, Throwable t) {
        StringBuffer line = new StringBuffer();
        for (int i = 0; i < parts.size(); i++) {
            Object part = parts.elementAt(i);
            if (part instanceof LogFormatter) {
                line.append(((LogFormatter) part).format(name, time, level, message, t));
            } else if (((Character) part).charValue() == 'd') {
                line.append(new Date().toString());
            } else if (((Character) part).charValue() == 'T' && t != null) {
                line.append(t.toString());
            }
        }
        return line.toString();
    }
}
