package miteren;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Walks the slot arrays of an ObjectIdentityMap. next -1 means not yet positioned; last -1 means
 * there is nothing to remove.
 */
abstract class MapIteratorBase implements Iterator {

    private static boolean assertionsOff = !ObjectIdentityMap.class.desiredAssertionStatus();
    public final ObjectIdentityMap owner;
    public int next;
    public int last;

    public MapIteratorBase(ObjectIdentityMap owner) {
        this.owner = owner;
        this.last = -1;
        this.next = -1;
    }

    public MapIteratorBase(ObjectIdentityMap owner, byte unused) {
        this(owner);
    }

    /**
     * Finds the first occupied slot after last; next equals the table length when there is none.
     */
    final void seek() {
        next = AsmUtil.nextOccupied(owner.keys, last + 1);
    }

    /**
     * Moves to the next occupied slot and returns its index.
     */
    final int step() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        last = next;
        next = -1;
        return last;
    }

    @Override
    public boolean hasNext() {
        if (next == -1) {
            seek();
        }
        return next < owner.keys.length;
    }

    @Override
    public void remove() {
        if (last == -1) {
            throw new IllegalStateException("value already removed, call next first");
        } else if (!assertionsOff && owner.keys[last] == null) {
            throw new AssertionError();
        } else {
            AsmUtil.removeAt(owner, last);
            // Another key may have shifted into the slot; step back so it is still visited. last is
            // reset either way, so a second remove throws.
            if (owner.keys[last] != null) {
                --last;
            }
            seek();
            last = -1;
        }
    }
}
