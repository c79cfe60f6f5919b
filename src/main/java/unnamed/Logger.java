package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public final class Logger
{
	private static LogLevel defaultLevel;

	private String name;
	private LogLevel level;

	private static final Stopwatch clock = new Stopwatch();
	private final static Vector appenders = new Vector(4);

	private static boolean firstLog = true;
	private final static Hashtable instances = new Hashtable(47);

	static
	{
		defaultLevel = LogLevel.DEBUG;
	}

	private Logger()
	{
		name = "";
	}

	public static synchronized Logger getInstance()
	{
		Logger logger;
		
		if ((logger = (Logger) instances.get("")) == null)
		{
			logger = new Logger();
			instances.put("", logger);
		}

		return logger;
	}

	public final void setLevel(LogLevel level)
	{
		if (level == null)
		{
			throw new IllegalArgumentException("The level must not be null.");
		}

		this.level = level;
	}

	private static void openAppenders()
	{
		int count = appenders.size();
		for (int i = 0; i < count; i++)
		{
			((LogAppender) appenders.elementAt(i)).open();
		}
	}

	public static void addAppender(LogAppender appender)
	{
		if (appender == null)
		{
			throw new IllegalArgumentException("Appender not allowed " + "to be null");
		}

		if (!appenders.contains(appender))
			appenders.addElement(appender);
	}

	/**
	 * Method to invoke log. It take work as a central point and send log to all
	 * appenders
	 */
	private void log(LogLevel level, Object message, Throwable t)
	{
		if (level == null)
		{
			throw new IllegalArgumentException("The level must not be null.");
		}
		
		LogLevel loggerLevel;
		
		if (this.level != null)
		{
			loggerLevel = this.level;
		}
		else
		{
			loggerLevel = defaultLevel;
		}

		if (loggerLevel.level <= level.level)
		{
			int count = appenders.size();

			if (firstLog)
			{
				if (count == 0)
				{
					System.err.println("Warning! No appender " + "was added to the logger.");
				}

				openAppenders();

				clock.start();
				firstLog = false;
			}

			for (int i = 0; i < count; i++)
			{
				((LogAppender) appenders.elementAt(i)).append(
						name, clock.elapsedMillis(), level, message, t);
			}
		}
	}

	/**
	 * Logs a message and an exception (throwable) at the DEBUG level.
	 * 
	 * @param msg
	 *            the message
	 * @param t
	 *            the exception to log
	 */
	public final void logWithThrowable(Object msg, Throwable t)
	{
		log(LogLevel.DEBUG, msg, t);
	}

	/**
	 * Logs a message at the DEBUG level.
	 * 
	 * @param msg
	 *            the message
	 */
	public final void log(Object msg)
	{
		log(LogLevel.DEBUG, msg, null);
	}

	/**
	 * Returns this logger's string representation.
	 * 
	 * @return The string representation of the logger
	 */
	public final String toString()
	{
		StringBuffer buff = new StringBuffer();

		buff.append(super.toString());
		buff.append('[');
		int i = 0;
		int count = appenders.size();

		while (i < count)
		{
			buff.append(appenders.elementAt(i));
			buff.append(';');
			i++;
		}

		buff.append(']');

		return buff.toString();
	}

}
