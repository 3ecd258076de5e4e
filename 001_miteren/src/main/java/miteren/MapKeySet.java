package miteren;

import java.util.AbstractSet;
import java.util.Iterator;

/**
 * Live key set of a CustomHashMap.
 */
final class MapKeySet extends AbstractSet {

    private final CustomHashMap map;

    public MapKeySet(CustomHashMap map) {
        this.map = map;
    }

    @Override
    public final int size() {
        return map.size;
    }

    @Override
    public final void clear() {
        map.clear();
    }

    @Override
    public final boolean contains(Object o) {
        return map.containsKey(o);
    }

    @Override
    public final boolean remove(Object o) {
        if (!map.containsKey(o)) {
            return false;
        }
        map.remove(o);
        return true;
    }

    @Override
    public final Iterator iterator() {
        return new ArrayIterator(map, (byte) 0) {
            @Override
            public Object next() {
                return owner.keys[AsmUtil.nextSlot(this)];
            }
        };
    }
}
