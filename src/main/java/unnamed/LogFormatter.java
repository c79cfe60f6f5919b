package unnamed;

public interface LogFormatter 
{
   /**
    * render an object to a string representation
    * @param name the name associated with the the log message.
    * @param time the time associated with the log message.
    * @param lvl the associated log level
    * @param obj the object or string to log
    * @param t the throwable reference to log.
    */
   public String format(String name, long time, LogLevel lvl, Object obj, Throwable t);
}
