/*
 * Walks an IntQueue from head toward tail. cursor holds the array index of the next element, and
 * lastReturned holds the index most recently handed out by nextInt or previousInt. remove closes
 * the gap by moving either head or the elements after the removed one, then adjusts cursor. setInt
 * writes in place, and removeCurrent rejects every call.
 */
package miteren;

import java.util.NoSuchElementException;

/**
 * Iterates an IntQueue held as a ring over a power-of-two array, so indices wrap by masking with
 * length - 1. lastReturned is -1 whenever no element may be removed or set.
 */
final class DequeIterator extends IntListIterator {
    private IntQueue deque;
    private int    flags;
    private int    cursor;
    private int    lastReturned;

    @Override
    public final void remove() {
        if (lastReturned == -1) {
            throw new IllegalStateException();
        }
        // Removing the head element only advances head; cursor moves with it when it still points
        // at the removed slot, which is the case after previousInt.
        if (lastReturned == AsmUtil.head(deque)) {
            AsmUtil.setHead(deque, AsmUtil.head(deque) + 1 & AsmUtil.elements(deque).length - 1);
            if (cursor == lastReturned) {
                cursor = AsmUtil.head(deque);
            }
        } else {
            // wrapped storage with the removed element in the upper part
            if (AsmUtil.tail(deque) < AsmUtil.head(deque) && lastReturned >= AsmUtil.head(deque)) {
                // Example with an 8-slot array, head 6 and tail 2 (elements at 6, 7, 0, 1):
                // removing index 7 copies nothing here, then moves element 0 into slot 7, shifts
                // slot 1 to 0 and drops tail to 1.
                System.arraycopy(AsmUtil.elements(deque), lastReturned + 1, AsmUtil.elements(deque), lastReturned, AsmUtil.elements(deque).length - (lastReturned + 1));
                if (AsmUtil.tail(deque) > 0) {
                    AsmUtil.elements(deque)[AsmUtil.elements(deque).length - 1] = AsmUtil.elements(deque)[0];
                    System.arraycopy(AsmUtil.elements(deque), 1, AsmUtil.elements(deque), 0, AsmUtil.tail(deque) - 1);
                    AsmUtil.decrementTail(deque);
                } else {
                    // With tail at 0 there is nothing below to pull up, so tail just wraps back to
                    // the last slot.
                    AsmUtil.setTail(deque, AsmUtil.elements(deque).length - 1);
                }
            } else {
                System.arraycopy(AsmUtil.elements(deque), lastReturned + 1, AsmUtil.elements(deque), lastReturned, AsmUtil.tail(deque) - (lastReturned + 1));
                AsmUtil.decrementTail(deque);
            }
            // After nextInt the cursor sits past the removed slot and must step back one, wrapping
            // by mask: in the example above cursor 0 becomes 7, the slot element 0 was moved into.
            if (cursor != lastReturned) {
                cursor = cursor + AsmUtil.elements(deque).length - 1 & AsmUtil.elements(deque).length - 1;
            }
        }
        lastReturned = -1;
    }

    @Override
    public final int nextIndex() {
        if (cursor >= AsmUtil.head(deque)) {
            return cursor - AsmUtil.head(deque);
        }
        // Cursor has wrapped below head, so length is added: length 8, head 6, cursor 1 gives
        // index 3.
        return cursor + AsmUtil.elements(deque).length - AsmUtil.head(deque);
    }

    @Override
    public final int previousInt() {
        if (cursor == AsmUtil.head(deque)) {
            throw new NoSuchElementException();
        }
        lastReturned = cursor = cursor + AsmUtil.elements(deque).length - 1 & AsmUtil.elements(deque).length - 1;
        return AsmUtil.elements(deque)[cursor];
    }

    @Override
    public final void removeCurrent() {
        if (lastReturned == -1) {
            throw new IllegalStateException();
        }
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean hasPrevious() {
        return cursor != AsmUtil.head(deque);
    }

    @Override
    public final void setInt(final int n) {
        if (lastReturned == -1) {
            throw new IllegalStateException();
        }
        AsmUtil.elements(deque)[lastReturned] = n;
    }

    @Override
    public final boolean hasNext() {
        return cursor != AsmUtil.tail(deque);
    }

    @Override
    public final int nextInt() {
        if (cursor == AsmUtil.tail(deque)) {
            throw new NoSuchElementException();
        }
        lastReturned = cursor;
        final int n = AsmUtil.elements(deque)[cursor];
        cursor = (cursor + 1 & AsmUtil.elements(deque).length - 1);
        return n;
    }

    public DequeIterator(final IntQueue deque) {
        this.deque = deque;
        flags = 0;
        cursor = (AsmUtil.head(this.deque) & AsmUtil.elements(this.deque).length - 1);
        lastReturned = -1;
    }
}
