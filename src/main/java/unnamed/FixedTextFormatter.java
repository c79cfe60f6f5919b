/*
 * Log formatter that ignores every entry field and returns the text last passed to setText(), the
 * empty string until then.
 */
package unnamed;

public final class FixedTextFormatter implements LogFormatter {
    private String text;

    public FixedTextFormatter() {
        text = "";
    }

    public final void setText(String text) {
        this.text = text;
    }

    public final String format(String category, long timestamp, LogLevel level,
                         Object message, Throwable exception) {
        return text;
    }

}
