/*
 * Set view over all lists in the map held by a MapHolder: its size is the sum of the list sizes,
 * and PairEntryIterator walks the entries.
 */
package miteren;

import java.util.AbstractSet;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

final class ChunkListSet extends AbstractSet {
    public final MapHolder lists;

    @Override
    public final Iterator iterator() {
        return new PairEntryIterator(this);
    }

    public ChunkListSet(MapHolder holder) {
        this.lists = holder;
    }

    @Override
    public final int size() {
        int i = 0;
        // Recounted on every call; an empty map gives 0.
        for (List each : (Collection<List>) AsmUtil.getMap(this.lists).values()) {
            i = each.size() + i;
        }
        return i;
    }
}
