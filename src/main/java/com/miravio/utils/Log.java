package com.miravio.utils;

public final class Log {
    public static unnamed.Logger getLogger() {
        return LoggerRegistry.getLogger();
    }
}
