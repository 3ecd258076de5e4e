/*
 * Holds a static byte table produced once by Util.decode from a fixed string.
 */
package miteren;

public final class KeyTable {

	public static final byte[] table = Util.decode("ftU^KeNNeReHZAN;-s(>D;U+CK#,Z,9S#0o@@Eh=");

	public KeyTable() {
	}
}
