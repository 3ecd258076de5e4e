/*
 * A public byte array with a cursor starting at 0; the default capacity is 64 bytes.
 */
package miteren;

public final class ByteStore {
	public byte[] data;
	public int cursor;

	public ByteStore(final int size) {
		this.data = new byte[size];
	}

	public ByteStore() {
		this.data = new byte[64];
	}
}
