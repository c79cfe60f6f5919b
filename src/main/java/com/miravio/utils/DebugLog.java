package com.miravio.utils;

public final class DebugLog {
    public static Logger getInstance() {
        return Logger.getInstance();
    }
}
