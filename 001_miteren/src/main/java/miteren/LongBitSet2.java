package miteren;

public class LongBitSet2 {
    static final boolean assertionsOff;

    static {
        assertionsOff = !LongBitSet2.class.desiredAssertionStatus();
    }
    public long[] elements;
    public int head;
    public int tail;

    /**
     * elements always starts with 16 longs: highestOneBit(16) is 16, so the doubling never applies.
     */
    private LongBitSet2(int capacity) {

        int newTableSize = Integer.highestOneBit(16);

        if (16 != newTableSize) // only if number is not power of 2
            newTableSize = newTableSize << 1;

        elements = new long[newTableSize];
    }

    public LongBitSet2() {
        this(16);
    }
}
