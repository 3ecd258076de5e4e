package miteren;

/** Message severity, most severe first. */
public enum LogLevel {
	ERROR,
	WARN,
	INFO,
	DEBUG,
	TRACE
}
