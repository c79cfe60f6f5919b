/*
 * Formats a log entry as only its level's text, or an empty string when the level is null.
 */
package unnamed;

public final class LogMessageFormatter implements LogFormatter {
    public final String format(String name, long timestamp, LogLevel level, Object message, Throwable throwable) {
        String text = "";
        if (level != null) {
            text = level.toString();
        }
        return text;
    }
}
