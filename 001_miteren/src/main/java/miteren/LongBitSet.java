package miteren;

/**
 * Bit set backed by an array of longs
 */
public class LongBitSet
{
	/** Bit words */
	public long[] words;
	/** Last index, -1 when unset */
	public int lastIndex;
	/** Shared empty word array */
	private static long[] emptyWords = new long[0];
	/** Creates BitSet with certain size
	 * @param bits Number of bits to preallocate */
	public LongBitSet(int bits)
	{
		lastIndex = -1;
		if (bits < 0)
		    throw new IllegalArgumentException("negative size");
		words = new long[AsmUtil.ceilDiv(bits, 64)];
	}
	/** Creates empty BitSet */
	public LongBitSet()
	{
		lastIndex = -1;
		// All empty sets share this zero-length array, so it is never written to.
		words = emptyWords;
	}
	@Override
	public boolean equals(Object obj)
	{
		if (obj instanceof LongBitSet)
		{
			LongBitSet other = (LongBitSet) obj;
			if (lastIndex != other.lastIndex)
				return false;
			// Only words up to the one holding lastIndex are compared. Arrays of different lengths
			// can therefore still be equal.
			int length = Helpers.wordIndex(lastIndex);
			long[] a = words;
			long[] b = other.words;
			for (int i = 0; i <= length; i++)
				if (a[i] != b[i])
					return false;
			return true;
		}
		return false;
	}

	/**
	 * True when assertions are disabled for this class.
	 */
	static final boolean assertionsOff = !LongBitSet.class.desiredAssertionStatus();
}
