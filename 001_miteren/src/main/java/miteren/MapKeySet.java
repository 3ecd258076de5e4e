/*
 * Gives a key set view of a CustomHashMap whose iterator returns the key held in each slot that
 * AsmUtil.nextSlot moves to.
 */
package miteren;

import java.util.Iterator;

/**
 * Live key set of a CustomHashMap.
 */
final class MapKeySet extends KeySetView {

    public MapKeySet(CustomHashMap map) {
        super(map);
    }

    @Override
    public final Iterator iterator() {
        return new ArrayIterator((CustomHashMap) map, (byte) 0) {
            @Override
            public Object next() {
                return owner.keys[AsmUtil.nextSlot(this)];
            }
        };
    }
}
