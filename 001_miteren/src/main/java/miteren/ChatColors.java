/*
 * Holds one shared int table, built once at class initialization.
 */
package miteren;

final class ChatColors {
	public static final int[] palette = PropertyUtil.buildColorTable();

	/**
	 * Private, so no instances exist.
	 */
	private ChatColors() {
	}
}
