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

    private static ConsoleAppender consoleLogger;
    private static RmsAppender rmsLogger;
    private static AltAppender altLogger;
    private static BluetoothAppender bluetoothLogger;
    private static TextFileAppender textFileLogger;
    private static PatternFormatter formatter;

    private static String logTarget = null;
    private static String platform = null;
	private static int logMode;

    public static Logger getLogger() {
        if (LoggerRegistry.logger == null) {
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

            if ("SunMicrosystems_wtk".equals(platform)) { // a device may not define the property
				logMode = 0;
            }

            //
            //	Create and format the proper appender
            //
            switch (logMode) {
				case 0 : // CONSOLE
					consoleLogger = new ConsoleAppender();
					consoleLogger.setFormatter(formatter);
					Logger.addAppender(consoleLogger);
					break;
				case 1 : // RMS
					rmsLogger = new RmsAppender();
					rmsLogger.setFormatter(formatter);
					Logger.addAppender(rmsLogger);
					break;
				case 2 : // TEXT FILE
					textFileLogger = new TextFileAppender();
					textFileLogger.setFormatter(formatter);
					textFileLogger.setFileName("MiravioLog.txt");
					Logger.addAppender(textFileLogger);
					break;
				case 3 : // BLUETOOTH
					bluetoothLogger = new BluetoothAppender();
					bluetoothLogger.setFormatter(formatter);
					Logger.addAppender(bluetoothLogger);
					break;
				case 4 :
					altLogger = new AltAppender();
					altLogger.setFormatter(formatter);
					Logger.addAppender(altLogger);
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
