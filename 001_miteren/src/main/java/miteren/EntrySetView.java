package miteren;

import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

/**
 * Live entry set of an ObjectIdentityMap. The byte argument is not read.
 */
final class EntrySetView extends AbstractSet {

    private final ObjectIdentityMap map;

    public EntrySetView(ObjectIdentityMap map, byte unused) {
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
        if (!(o instanceof Map.Entry) || ((Map.Entry) o).getKey() == null) {
            return false;
        }
        Map.Entry entry = (Map.Entry) o;
        int index = AsmUtil.indexOf(map, entry.getKey());
        return map.keys[index] != null && Objects.equals(map.values[index], entry.getValue());
    }

    @Override
    public final Iterator iterator() {
        return new MapIteratorBase(map) {
            @Override
            public Object next() {
                int index = step();
                return new AbstractMap.SimpleImmutableEntry(owner.keys[index], owner.values[index]);
            }
        };
    }
}
