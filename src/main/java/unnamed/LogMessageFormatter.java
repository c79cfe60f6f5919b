package unnamed;

public final class LogMessageFormatter implements LogFormatter {
    public final String format(String message, long timestamp, LogLevel level, Object argument, Throwable throwable) {
        String text = "";
        if (level != null) {
            text = level.toString();
        }
        return text;
    }
}
