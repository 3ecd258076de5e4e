/*
 * Holds SHIFT, the base-two logarithm of 16, which evaluates to 4.
 */
package miteren;

public final class BitConstants {
	public static final int SHIFT = Integer.numberOfTrailingZeros(16);

	public BitConstants() {
	}
}
