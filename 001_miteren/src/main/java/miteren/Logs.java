package miteren;

/**
 * Logger repository
 */
public final class Logs
{
	public static LogSink debugLog;
	public static final NamedLogger generalLog = new NamedString("General");
	public static LogSink logger;
	public static final NamedLogger log = new NamedString("Log");

	static {
		// INFO and WARN go to stdout, ERROR to stderr; DEBUG and TRACE are dropped.
		debugLog = new ConsoleAppender(LogLevel.INFO, LogLevel.ERROR);
	}
}
