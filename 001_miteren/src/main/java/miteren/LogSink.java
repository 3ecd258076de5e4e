package miteren;

public interface LogSink
{
    public void log(long millis, LogLevel level, Logger2 logger, CharSequence tag,
                    CharSequence message, Throwable exception);
    
    /**
     * Lets a caller test a level before building a message for log.
     */
    public boolean isLoggable(LogLevel level);
}
