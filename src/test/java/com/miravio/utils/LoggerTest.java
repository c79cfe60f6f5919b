/*
 * Checks how the CONSOLE appender lays out a line when the device names no platform. Each log call
 * prints one line with a time, the message and the thread name. For an error, the exception's text
 * follows the thread name.
 */
package com.miravio.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class LoggerTest {
    @Test
    public void consoleLinesFollowThePatternOfTheRegistry() {
        Emu.start();
        AppConfig.logAppender = "CONSOLE";
        System.clearProperty("microedition.platform"); // a device that does not name its platform
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            Logger.getInstance().log("hello");
            Logger.getInstance().logError("failed", new IllegalStateException("boom"));
        } finally {
            System.setOut(out);
        }
        String[] lines = printed.toString().split("\r?\n");
        String thread = Thread.currentThread().getName();
        assertEquals(2, lines.length);
        // The trailing space after the thread name is the empty exception field of a plain
        // message.
        assertTrue(lines[0], lines[0].matches(".*\\d\\d:\\d\\d:\\d\\d.* hello " + thread + " $"));
        assertTrue(lines[1], lines[1].endsWith(" failed " + thread + " java.lang.IllegalStateException: boom"));
    }
}
