/*
 * Builds one shared logger on the first getLogger call and returns that same logger on every later
 * call. The log target string from AppConfig picks a single appender, except that the platform
 * name checked below always gets the console. The level is then set to DEBUG.
 */
package com.miravio.utils;

import unnamed.AltAppender;
import unnamed.BluetoothAppender;
import unnamed.ConsoleAppender;
import unnamed.PatternFormatter;
import unnamed.LogLevel;
import unnamed.Logger;
import unnamed.RmsAppender;
import unnamed.TextFileAppender;

public final class LoggerRegistry {
    private static Logger logger;

    private static ConsoleAppender consoleAppender;
    private static RmsAppender rmsAppender;
    private static AltAppender altAppender;
    private static BluetoothAppender bluetoothAppender;
    private static TextFileAppender textFileAppender;
    private static PatternFormatter formatter;

    private static String logTarget = null;
    private static String platform = null;
	private static int logMode;

    public static Logger getLogger() {
        if (LoggerRegistry.logger == null) {
            // logger is assigned before any appender is attached, so the getLogger call in the
            // default branch returns it instead of building again.
            LoggerRegistry.logger = Logger.getInstance();

            // create the formatter.
            formatter = new PatternFormatter();
            formatter.setPattern("%d %m %t %T");

            //
            //	Determine the device platform
            //
            platform = System.getProperty("microedition.platform");

            //
            //	Determine where the log output is to be directed
            //
            logTarget = AppConfig.logAppender;

            // An unknown target string leaves logMode at its initial 0, which selects the console;
            // BLUETOOTH and SERIAL both map to 3.
            if (logTarget.equals("CONSOLE")) {
				logMode = 0;
            } else if (logTarget.equals("RMS")) {
				logMode = 1;
            } else if (logTarget.equals("TEXT FILE")) {
				logMode = 2;
            } else if (logTarget.equals("BLUETOOTH")) {
				logMode = 3;
            } else if (logTarget.equals("SERIAL")) {
				logMode = 3;
            }

            // Runs after the target mapping, so it overrides whatever target was configured.
            if ("SunMicrosystems_wtk".equals(platform)) { // a device may not define the property
				logMode = 0;
            }

            //
            //	Create and format the proper appender
            //
            switch (logMode) {
				case 0 : // CONSOLE
					consoleAppender = new ConsoleAppender();
					consoleAppender.setFormatter(formatter);
					Logger.addAppender(consoleAppender);
					break;
				case 1 : // RMS
					rmsAppender = new RmsAppender();
					rmsAppender.setFormatter(formatter);
					Logger.addAppender(rmsAppender);
					break;
				case 2 : // TEXT FILE
					textFileAppender = new TextFileAppender();
					textFileAppender.setFormatter(formatter);
					textFileAppender.setFileName("MiravioLog.txt");
					Logger.addAppender(textFileAppender);
					break;
				case 3 : // BLUETOOTH
					bluetoothAppender = new BluetoothAppender();
					bluetoothAppender.setFormatter(formatter);
					Logger.addAppender(bluetoothAppender);
					break;
				case 4 :
					altAppender = new AltAppender();
					altAppender.setFormatter(formatter);
					Logger.addAppender(altAppender);
					break;
				default :
					LoggerRegistry.getLogger().log("Missing Logger Definition!");
					break;
            }

            LoggerRegistry.logger.setLevel(LogLevel.DEBUG);
        }
        return LoggerRegistry.logger;
    }
}
