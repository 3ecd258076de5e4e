package miteren;

import java.util.AbstractSet;
import java.util.Map;

/**
 * Live set view of a map (KeySetView, EntrySetView): size and clear are the map's.
 */
abstract class MapSetView extends AbstractSet {

    final Map map;

    MapSetView(Map map) {
        this.map = map;
    }

    @Override
    public final int size() {
        return map.size();
    }

    @Override
    public final void clear() {
        map.clear();
    }
}
