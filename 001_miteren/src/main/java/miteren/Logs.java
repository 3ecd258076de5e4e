package miteren;

/**
 * Logger repository
 */
public final class Logs
{
	public static LogSink debugLog;
	public static final Logger2 generalLog = new NamedString("General");
	public static Marker2 logger;

	static {
		// This instance is created but not stored anywhere.
		new NamedString("Log");
		// The debug sink spans levels INFO through ERROR.
		debugLog = new LevelRangeSink(Level2.INFO, Level2.ERROR);
	}
}
