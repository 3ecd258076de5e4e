package miteren;

import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Walks three ring segments as phases 0, 1 and 2, then the overflow queue as phase 3; nextIndex -1
 * means the current phase has not started.
 */
final class RingBufferIterator implements Iterator {
    private int nextIndex;

    private int phase;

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

        // Each phase runs from head to tail; an empty segment, where head equals tail, moves on to
        // the next phase.
        while (phase < 3) {
            int head, tail;

            if (phase == 0) {
                head = MiteRenCore2.getHeadTail(buffer);
                tail = MiteRenCore2.getTailIndex(buffer);
            } else if (phase == 1) {
                head = MiteRenCore2.getTaskCount(buffer);
                tail = MiteRenCore2.getJTail(buffer);
            } else {
                assert phase == 2;
                head = MiteRenCore2.getOverflowStart(buffer);
                tail = MiteRenCore2.getHeadIndex(buffer);
            }

            if (nextIndex == -1)
                nextIndex = head;

            if (nextIndex != tail)
                return true;

            this.phase = ++phase;
            nextIndex = -1;
        }

        if (delegate == null)
            delegate = MiteRenCore2.getOverflowQueue(buffer).iterator();

        return delegate.hasNext();
    }

    @Override
    public final Object next() {
        // Phase 3 is reached only through hasNext, which sets delegate first.
        if (phase == 3) {
            lastPhase = 3;
            return delegate.next();
        }

        if (!hasNext())
            throw new NoSuchElementException();

        lastPhase = phase;
        index = nextIndex;

        // Advanced before returning, so remove can step it back.
        nextIndex = MiteRenCore2.nextIndex(nextIndex);

        if (phase == 0) {
            return MiteRenCore2.getHeadBuffer(buffer)[index];
        } else if (phase == 1) {
            return MiteRenCore2.getJBuffer(buffer)[index];
        } else {
            return MiteRenCore2.getOverflowBuffer(buffer)[index];
        }
    }

    @Override
    public final void remove() {
        // lastPhase is reset to -1 after each remove, so two removes in a row throw.
        if (lastPhase == 3) {
            delegate.remove();
            return;
        }

        if (lastPhase == -1)
            throw new IllegalStateException("remove without next");

        Object[] elements;

        int last, tail;

        if (lastPhase == 0) {
            elements = MiteRenCore2.getHeadBuffer(buffer);
            last = MiteRenCore2.getHeadTail(buffer);
            tail = MiteRenCore2.previousIndex(MiteRenCore2.getTailIndex(buffer));
            MiteRenCore2.setTailIndex(buffer, tail);
        } else if (lastPhase == 1) {
            elements = MiteRenCore2.getJBuffer(buffer);
            last = MiteRenCore2.getTaskCount(buffer);
            tail = MiteRenCore2.previousIndex(MiteRenCore2.getJTail(buffer));
            MiteRenCore2.setJTail(buffer, tail);
        } else {
            assert lastPhase == 2;
            elements = MiteRenCore2.getOverflowBuffer(buffer);
            last = MiteRenCore2.getOverflowStart(buffer);
            tail = MiteRenCore2.previousIndex(MiteRenCore2.getHeadIndex(buffer));
            MiteRenCore2.setHeadIndex(buffer, tail);
        }

        final int i = index;

        // Unwrapped range: i must lie within last..tail, and the elements after it shift left by
        // one.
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

        // Clears the vacated tail slot so it keeps no reference.
        elements[tail] = null;

        // The next element moved into the removed slot, so iteration steps back one.
        nextIndex = MiteRenCore2.previousIndex(nextIndex);

        lastPhase = -1;
    }
}
