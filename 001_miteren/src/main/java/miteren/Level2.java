package miteren;

/** Message severity, most severe first. */
public enum Level2 {
	ERROR,
	WARN,
	INFO,
	DEBUG,
	TRACE
}
