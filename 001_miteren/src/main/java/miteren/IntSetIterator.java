/*
 * Walks an IntHashSet's slots in index order and yields each int that differs from the set's fill
 * value.
 */
package miteren;

import java.util.NoSuchElementException;

/**
 * Walks the slots of an IntHashSet, skipping those that hold its fill value.
 */
final class IntSetIterator extends IntegerIterator {
    private final IntHashSet set;
    private int next;

    public IntSetIterator(IntHashSet set) {
        this.set = set;
        this.next = -1;
        seek(0);
    }

    /**
     * For example, with elements {0,5,0,7} and fill 0, seek(0) sets next to 1; nextInt returns 5
     * and sets next to 3, then returns 7 and sets next to 4, ending iteration.
     */
    private void seek(int from) {
        int[] elements = set.elements;
        int i = from;
        while (i < elements.length && elements[i] == set.fillValue) {
            ++i;
        }
        next = i;
    }

    @Override
    public boolean hasNext() {
        return next < set.elements.length;
    }

    @Override
    public int nextInt() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        int value = set.elements[next];
        seek(next + 1);
        return value;
    }
}
