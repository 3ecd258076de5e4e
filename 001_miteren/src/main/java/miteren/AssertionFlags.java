/*
 * Records once, when the class initializes, whether assertions are disabled for this class.
 */
package miteren;

public class AssertionFlags {
	
	static final boolean assertionsOff;

	static {
		assertionsOff = !AssertionFlags.class.desiredAssertionStatus();
	}
}
