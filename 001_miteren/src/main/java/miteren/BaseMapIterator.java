package miteren;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Walks the occupied slots of an ObjectIntMap (a non-null key in table). next -1 means not yet
 * positioned.
 */
abstract class BaseMapIterator implements Iterator {

    public final ObjectIntMap owner;
    public int next;
    public int last;

    public BaseMapIterator(ObjectIntMap owner) {
        this.owner = owner;
        this.last = -1;
        this.next = -1;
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
            next = AsmUtil.nextOccupied(owner.table, last + 1);
        }
        return next < owner.table.length;
    }
}
