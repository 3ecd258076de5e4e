/*
 * Collection view over a CustomHashMap with no elements of its own. Size comes from
 * AsmUtil.sizeOf, clear empties the map itself, and iteration uses Iter over that map. Adding
 * throws UnsupportedOperationException, as in AbstractCollection.
 */
package miteren;

import java.util.AbstractCollection;
import java.util.Iterator;

final class WrappedCollection extends AbstractCollection<Object>{
    private CustomHashMap backing;

    @Override
    public final int size() {
        return AsmUtil.sizeOf(backing);
    }

    @Override
    public final void clear() {
        backing.clear();
    }

    public WrappedCollection(CustomHashMap map) {
        backing = map;
    }

    @Override
    public final Iterator iterator() {
        return new Iter(backing);
    }
}
