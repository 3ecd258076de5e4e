/*
 * Presents a map's entries as a set: membership asks the map, and iteration reads its key and
 * value arrays.
 */
package miteren;

import java.util.AbstractMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

/**
 * Live entry set of an ObjectIdentityMap, or of a CustomHashMap through CustomHashMap.EntrySet. The
 * byte argument is not read.
 */
class EntrySetView extends MapSetView {

    public EntrySetView(ObjectIdentityMap map, byte unused) {
        super(map);
    }

    EntrySetView(Map map) {
        super(map);
    }

    @Override
    public final boolean contains(Object o) {
        // Null keys never match; otherwise the key must be present and its value equal by
        // Objects.equals, with null matching null.
        if (!(o instanceof Map.Entry) || ((Map.Entry) o).getKey() == null) {
            return false;
        }
        Map.Entry entry = (Map.Entry) o;
        return map.containsKey(entry.getKey()) && Objects.equals(map.get(entry.getKey()), entry.getValue());
    }

    @Override
    public Iterator iterator() {
        return new MapIteratorBase((ObjectIdentityMap) map) {
            @Override
            public Object next() {
                // Each call builds a new immutable entry, so setValue throws and later map writes
                // don't reach it.
                int index = step();
                return new AbstractMap.SimpleImmutableEntry(owner.keys[index], owner.values[index]);
            }
        };
    }
}
