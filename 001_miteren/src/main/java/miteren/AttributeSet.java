/*
 * Holds one bundle of typed attribute data: arrays of ints, strings, floats, longs and bytes, plus
 * a scalar int, a string, a kind byte and a flags byte. The copy constructor gives the new
 * instance its own copy of each array.
 */
package miteren;

import java.util.Arrays;

final class AttributeSet {

	static final boolean assertionsOff = !AttributeSet.class.desiredAssertionStatus();
	public int[] ints;
	public String[] stringNames;
	public String[] stringArray;
	public float[] floats;
	public long[] longs;
	public int intValue;
	public String stringValue;
	public byte[] bytes;
	public byte kind;
	public byte flags = 0;

	static {
		new AttributeSet();
	}

	public AttributeSet() {
	}

	/**
	 * Makes a copy with its own arrays: each non-null array is duplicated with Arrays.copyOf at
	 * full length, so later writes to this copy's arrays leave the source unchanged. Null arrays
	 * stay null. stringValue, flags, kind and intValue are copied directly.
	 */
	public AttributeSet(AttributeSet that) {
		this.stringValue = that.stringValue;
		this.flags = that.flags;
		this.kind = that.kind;
		if (that.ints != null) {
			this.ints = Arrays.copyOf(that.ints, that.ints.length);
		}

		if (that.stringNames != null) {
			this.stringNames = Arrays.copyOf(that.stringNames, that.stringNames.length);
		}

		if (that.stringArray != null) {
			this.stringArray = Arrays.copyOf(that.stringArray, that.stringArray.length);
		}

		if (that.floats != null) {
			this.floats = Arrays.copyOf(that.floats, that.floats.length);
		}

		if (that.longs != null) {
			this.longs = Arrays.copyOf(that.longs, that.longs.length);
		}

		this.intValue = that.intValue;
		if (that.bytes != null) {
			this.bytes = Arrays.copyOf(that.bytes, that.bytes.length);
		}

	}
}
