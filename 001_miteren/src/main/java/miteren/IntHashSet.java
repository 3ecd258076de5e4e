/*
 * A set of int values kept in an int array whose length is rounded to a power of two, with size
 * counting the entries. Iteration and toString go through AsmUtil.intIterator, and the copy
 * constructor gives the new set its own array.
 */
package miteren;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Random;

public final class IntHashSet implements Iterable {
    public final int capacity;
    public int fillValue = 0;
    public int[] elements;
    public int size;
    public static final Random random = new Random();

    static final boolean assertionsDisabled = !IntHashSet.class.desiredAssertionStatus();

    private IntHashSet(int capacity) {
        // A zero or negative capacity is rejected before any array is made.
        if (capacity <= 0) {
            throw new IllegalArgumentException("initialCapacity has to be at least 1");
        } else {
            int cap;
            // The requested count is scaled by 16, passed through AsmUtil.capacityFor with 10,
            // then rounded up to a power of two; for example, 10 becomes 160 before capacityFor.
            cap = capacity << 4;
            cap = AsmUtil.capacityFor(cap, 10);
            cap = AsmUtil.nextPowerOfTwo(cap);
            this.capacity = 10;
            this.elements = new int[cap];
            if (this.fillValue != 0) {
                Arrays.fill(this.elements, this.fillValue);
            }

        }
    }

    public IntHashSet() {
        this(10);
    }

    @Override
    public final String toString() {
        StringBuilder b = new StringBuilder();
        b.append('[');
        IntegerIterator each = AsmUtil.intIterator(this);

        while (each.hasNext()) {
            // After '[' the length is 1, so the separator goes only before the second and later
            // values: 3 then 5 print as [3, 5], and an empty set prints [].
            if (b.length() > 1) {
                b.append(", ");
            }

            b.append(each.nextInt());
        }

        b.append(']');
        return b.toString();
    }

    public IntHashSet(byte marker) {
        this(40);
    }

    @Override
    public final Iterator iterator() {
        return AsmUtil.intIterator(this);
    }

    public IntHashSet(IntHashSet other) {
        this.capacity = other.capacity;
        this.fillValue = other.fillValue;
        this.size = other.size;
        // Arrays.copyOf makes a fresh array, so later changes to either set do not reach the
        // other.
        this.elements = Arrays.copyOf(other.elements, other.elements.length);
    }
}
