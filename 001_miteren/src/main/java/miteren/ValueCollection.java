/*
 * Presents the values of an ObjectIdentityMap as a collection. Clearing it clears the map, and
 * size and iteration are handed to the map on every call.
 */
package miteren;

import java.util.AbstractCollection;
import java.util.Iterator;

final class ValueCollection extends AbstractCollection {

    private ObjectIdentityMap backingMap;

    @Override
    public final void clear() {
        backingMap.clear();
    }

    @Override
    public final int size() {
        // Size comes from Utils.sizeOf on the map, not from a stored count.
        return Utils.sizeOf(backingMap);
    }

    @Override
    public final Iterator iterator() {
        return new ValueIterator(backingMap);
    }

    public ValueCollection(ObjectIdentityMap map) {
        super();
        this.backingMap = map;
    }
}
