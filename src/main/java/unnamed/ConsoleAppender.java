/*
 * Prints each log entry, built by the inherited formatter, as one line on standard output.
 */
package unnamed;

public final class ConsoleAppender extends LogAppender {
    public final void append(String name, long time, LogLevel level, Object message, Throwable t) {
        System.out.println(formatter.format(name, time, level, message, t));
    }
}
