package com.miravio.utils;

/**
 * Logs debug lines through the logger that LoggerRegistry sets up.
 */
public final class Logger {
    private static final Logger instance = new Logger();

    public static Logger getInstance() {
        return instance;
    }

    public final void log(String message) {
        LoggerRegistry.getLogger().log(message);
    }

    public final void logError(String message, Throwable t) {
        LoggerRegistry.getLogger().logWithThrowable(message, t);
    }
}
