/*
 * Formats every log entry as only the current thread's name, ignoring all arguments.
 */
package unnamed;

public final class ThreadNameFormatter implements LogFormatter {
    public final String format(String category, long timestamp, LogLevel level,
                         Object message, Throwable exception) {
        return Thread.currentThread().getName();
    }
}
