package miteren;

/**
 * Frame ("Class.method") removed from reported stack traces, with the frame before it when that
 * one starts with hiddenPrefix. Neither value is known, so nothing is removed.
 */
final class StackTraceFilter {
	public static final boolean $assertionsOff = !StackTraceFilter.class.desiredAssertionStatus();
	public static final String hiddenFrame = "";
	public static final String hiddenPrefix = "";

	private StackTraceFilter() {
	}
}
