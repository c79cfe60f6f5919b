package unnamed;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

public final class Logger
{
	private static LogLevel defaultLevel;

	private String name;
	private LogLevel level;

	private static final Stopwatch clock = new Stopwatch();
	private final static Vector appenders = new Vector(4);

	private static boolean initialized = true;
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
		Logger info;
		
		if ((info = (Logger) instances.get("")) == null)
		{
			info = new Logger();
			instances.put("", info);
		}

		return info;
	}

	public final void setLevel(LogLevel level)
	{
		if (level == null)
		{
			throw new IllegalArgumentException("The level must not be null.");
		}

		this.level = level;
	}

	private static void flushAppenders()
	{
		int count = appenders.size();
		for (int i = 0; i < count; i++)
		{
			LogAppender appender;
			
			(appender = (LogAppender) appenders.elementAt(i)).flush();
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
		
		Logger logger = this;
		LogLevel loggerLevel;
		
		if (logger.level != null)
		{
			loggerLevel = logger.level;
		}
		else
		{
			loggerLevel = defaultLevel;
		}
		
		LogLevel actualLevel = loggerLevel;

		if (actualLevel.level <= level.level)
		{
			int count = appenders.size();

			if (initialized)
			{
				if (count == 0)
				{
					System.err.println("Warning! No appender " + "was added to the logger.");
				}

				try
				{
					if (false)
					{
						throw (IOException) null;
					}
					flushAppenders();
				}
				catch (IOException e1)
				{
					System.err.println(new StringBuffer().append("Failed to open the log. ").append(e1).toString());
				}

				clock.start();
				initialized = false;
			}

			for (int i = 0; i < count; i++)
			{
				LogAppender appender;
				
				(appender = (LogAppender) appenders.elementAt(i)).append(
						name, clock.elapsedMillis(), level, message, t);
			}
		}
	}

	/**
	 * Logs a message at the DEBUG level.
	 * 
	 * @param msg
	 *            the message
	 */
	public final void logDefault(Object msg)
	{
		log(LogLevel.DEBUG, msg, null);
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
		int heapsize = appenders.size();

		while (i < heapsize)
		{
			buff.append(appenders.elementAt(i));
			buff.append(';');
			i++;
		}

		buff.append(']');

		return buff.toString();
	}

}
