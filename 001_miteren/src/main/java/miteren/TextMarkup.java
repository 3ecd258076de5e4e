/*
 * Holds only the assertion flag; no instance can be made.
 */
package miteren;

final class TextMarkup {
	public static final boolean $assertionsOff = !TextMarkup.class.desiredAssertionStatus();

	private TextMarkup() {
	}
}
