/*
 * Receives timestamped log records, with isLoggable to test a level first.
 */
package miteren;

public interface LogSink
{
    public void log(long millis, LogLevel level, NamedLogger logger, CharSequence message,
                    CharSequence context, Throwable exception);
    
    public boolean isLoggable(LogLevel level);
}
