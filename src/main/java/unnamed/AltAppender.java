package unnamed;

/**
 * Prints log lines to the error stream.
 */
public final class AltAppender extends LogAppender {
    public final void append(String name, long time, LogLevel level, Object message, Throwable t) {
        System.err.println(formatter.format(name, time, level, message, t));
    }
}
