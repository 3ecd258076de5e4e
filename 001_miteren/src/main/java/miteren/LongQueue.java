package miteren;

public class LongQueue {
    static final boolean assertionsOff;

    static {
        assertionsOff = !LongQueue.class.desiredAssertionStatus();
    }
    public long[] elements;
    public int head;
    public int tail;

    /**
     * elements always starts with 16 longs: highestOneBit(16) is 16, so the doubling never applies.
     */
    private LongQueue(int capacity) {

        int newTableSize = Integer.highestOneBit(16);

        if (16 != newTableSize) // only if number is not power of 2
            newTableSize = newTableSize << 1;

        elements = new long[newTableSize];
    }

    public LongQueue() {
        this(16);
    }
}
