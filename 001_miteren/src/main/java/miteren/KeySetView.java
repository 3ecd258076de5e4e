package miteren;

import java.util.Iterator;
import java.util.Map;

/**
 * Live key set of an ObjectIdentityMap, or of a CustomHashMap through MapKeySet. The byte argument
 * is not read.
 */
class KeySetView extends MapSetView {

    public KeySetView(ObjectIdentityMap map, byte unused) {
        super(map);
    }

    KeySetView(Map map) {
        super(map);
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
    public Iterator iterator() {
        return new MapKeyIterator((ObjectIdentityMap) map);
    }
}
