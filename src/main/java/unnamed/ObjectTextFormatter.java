/*
 * Formats a log entry as just the message text, empty for null; tag, time, level and throwable are
 * dropped.
 */
package unnamed;

public final class ObjectTextFormatter implements LogFormatter
{
    public final String format(String tag, long timestamp, LogLevel logLevel, Object msg, Throwable th)
    {
        String text = "";
        if (msg != null)
            text = msg.toString();
        return text;
    }
}
