package unnamed;

/**
 * Writes formatted log lines to one destination.
 */
public abstract class LogAppender {
    protected LogFormatter formatter;

    public void setFormatter(LogFormatter formatter) {
        this.formatter = formatter;
    }

    public abstract void append(String name, long time, LogLevel level, Object message, Throwable t);

    /**
     * Opens the destination before the first line.
     */
    public void open() {
    }
}
