/*
 * Base for iterators over an ObjectHashMap's slot array. nextIndex is the next occupied slot,
 * found lazily by AsmUtil.seekNext, and lastIndex is the slot most recently returned, or -1 when
 * there is nothing to remove. Iteration ends once nextIndex reaches the length of the hashes
 * array.
 */
package miteren;

import java.util.Iterator;

abstract class ChainIterator implements Iterator {

    /**
     * Reads ObjectHashMap's assertion status, not this class's.
     */
    private static boolean assertionsDisabled = !ObjectHashMap.class.desiredAssertionStatus();
    public final ObjectHashMap owner;
    public int lastIndex;
    public int nextIndex;

    @Override
    public void remove() {
        // Rejects remove before any next and a second remove in a row.
        if (this.lastIndex == -1) {
            throw new IllegalStateException("value already removed, call next first");
        } else {
            // With assertions on, the slot being removed must not hold the empty key.
            if (!assertionsDisabled && AsmUtil.getHashes(this.owner)[this.lastIndex] == AsmUtil.emptyKey()) {
                throw new AssertionError();
            }

            AsmUtil.removeAt(this.owner, this.lastIndex);
            // If the slot is occupied again after removal, lastIndex is stepped back one before
            // seekNext. It is cleared either way, so a second remove throws.
            if (AsmUtil.getHashes(this.owner)[this.lastIndex] != AsmUtil.emptyKey()) {
                this.lastIndex -= 1;
            }
            AsmUtil.seekNext(this);
            this.lastIndex = -1;

        }
    }

    @Override
    public boolean hasNext() {
        if (this.nextIndex == -1) {
            AsmUtil.seekNext(this);
        }

        return this.nextIndex < AsmUtil.getHashes(this.owner).length;
    }

    public ChainIterator(ObjectHashMap objectHashMap) {
        this(objectHashMap, (byte) 0);
    }

    private ChainIterator(ObjectHashMap owner, byte dummy) {
        this.owner = owner;
        this.lastIndex = -1;
        this.nextIndex = -1;
    }
}
