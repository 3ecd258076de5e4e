package miteren;

import java.util.AbstractSet;
import java.util.Iterator;

/**
 * Live key set of an ObjectIdentityMap. The byte argument is not read.
 */
final class KeySetView extends AbstractSet {

    private final ObjectIdentityMap map;

    public KeySetView(ObjectIdentityMap map, byte unused) {
        this.map = map;
    }

    @Override
    public final int size() {
        return map.count;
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
        return new MapKeyIterator(map);
    }
}
