package com.miravio.utils;

import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Boots MicroEmulator headless, with its record stores in memory, once per JVM: record stores
 * and LCDUI need its device context. MIDlets made after start() run in that context.
 */
public final class Emu {
    public static class Idle extends MIDlet {
        protected void startApp() {
        }

        protected void pauseApp() {
        }

        protected void destroyApp(boolean unconditional) {
        }
    }

    public static synchronized void start() {
        if (MIDletBridge.getCurrentMIDlet() == null) {
            Headless.main(new String[] {"--appclassloader", "system", Idle.class.getName()});
        }
    }
}
