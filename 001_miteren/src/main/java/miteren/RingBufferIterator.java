/*
 * Walks a RingBlockingQueue in four phases: head to tail over the buffer, threshold to marker over
 * the slots, limit to position over the entries, then the overflow collection's own iterator.
 * hasNext moves to the next phase when a range is exhausted, and remove closes the gap by shifting
 * elements within a ring of 1024 slots and moving that range's end back by one.
 */
package miteren;

import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.NoSuchElementException;

final class RingBufferIterator implements Iterator {
    /**
     * -1 means the current phase has not started; hasNext then sets it to the range start.
     */
    private int nextIndex;

    private int phase;

    /**
     * Phase of the last next(), or -1 when there is nothing to remove.
     */
    private int lastPhase;

    private int index;

    private Iterator delegate;

    private RingBlockingQueue buffer;

    public RingBufferIterator(RingBlockingQueue buffer) {
        this.buffer = buffer;
        this.nextIndex = -1;
        this.lastPhase = -1;
    }

    @Override
    public final boolean hasNext() {
        int phase = this.phase;

        while (phase < 3) {
            int head, tail;

            if (phase == 0) {
                head = PropertyUtil.getHead(buffer);
                tail = PropertyUtil.getTail(buffer);
            } else if (phase == 1) {
                head = PropertyUtil.getThreshold(buffer);
                tail = PropertyUtil.getMarker(buffer);
            } else {
                assert phase == 2;
                head = PropertyUtil.getLimit(buffer);
                tail = PropertyUtil.getPosition(buffer);
            }

            if (nextIndex == -1)
                nextIndex = head;

            if (nextIndex != tail)
                return true;

            this.phase = ++phase;
            nextIndex = -1;
        }

        if (delegate == null)
            delegate = PropertyUtil.getOverflow(buffer).iterator();

        return delegate.hasNext();
    }

    @Override
    public final Object next() {
        // The phase is checked after hasNext, which may have just advanced it.
        if (hasNext() && phase == 3) {
            lastPhase = 3;
            return delegate.next();
        }

        if (!hasNext())
            throw new NoSuchElementException();

        lastPhase = phase;
        index = nextIndex;

        nextIndex = PropertyUtil.nextSlot(nextIndex);

        if (phase == 0) {
            return PropertyUtil.getBuffer(buffer)[index];
        } else if (phase == 1) {
            return PropertyUtil.getSlots(buffer)[index];
        } else {
            return PropertyUtil.getEntries(buffer)[index];
        }
    }

    @Override
    public final void remove() {
        if (lastPhase == 3) {
            delegate.remove();
            return;
        }

        if (lastPhase == -1)
            throw new IllegalStateException("remove without next");

        Object[] elements;

        int last, tail;

        if (lastPhase == 0) {
            elements = PropertyUtil.getBuffer(buffer);
            last = PropertyUtil.getHead(buffer);
            tail = PropertyUtil.previousIndex(PropertyUtil.getTail(buffer));
            PropertyUtil.setTail(buffer, tail);
        } else if (lastPhase == 1) {
            elements = PropertyUtil.getSlots(buffer);
            last = PropertyUtil.getThreshold(buffer);
            tail = PropertyUtil.previousIndex(PropertyUtil.getMarker(buffer));
            PropertyUtil.setMarker(buffer, tail);
        } else {
            assert lastPhase == 2;
            elements = PropertyUtil.getEntries(buffer);
            last = PropertyUtil.getLimit(buffer);
            tail = PropertyUtil.previousIndex(PropertyUtil.getPosition(buffer));
            PropertyUtil.setPosition(buffer, tail);
        }

        // Elements after i shift one place toward it, up to the new end. With last 2 and new tail
        // 5, removing 3 moves slots 4..5 to 3..4; wrapped, with last 1020 and tail 2, removing
        // 1022 moves 1023 down, brings slot 0 to 1023, shifts 1..2 to 0..1 and clears slot 2.
        final int i = index;

        // An index outside the live range means the queue changed since next().
        if (last < tail) {
            if (i < last || i > tail)
                throw new ConcurrentModificationException("remove " + i + " from [" + last + ".." + tail + "]");

            System.arraycopy(elements, i + 1, elements, i, tail - i);
        } else if (i <= tail) {
            System.arraycopy(elements, i + 1, elements, i, tail - i);
        } else if (i >= last) {
            System.arraycopy(elements, i + 1, elements, i, 1023 - i);

            elements[1023] = elements[0];

            System.arraycopy(elements, 1, elements, 0, tail);
        } else {
            throw new ConcurrentModificationException("remove " + i + " from [0.." + tail + "]+[" + last + "..1024[");
        }

        elements[tail] = null;

        // The next element has moved into the freed slot, so the cursor steps back with it.
        nextIndex = PropertyUtil.previousIndex(nextIndex);

        // Blocks a second remove until next() is called again.
        lastPhase = -1;
    }
}
