/*
 * Implements java.util.Map with open addressing over two parallel arrays, where a null key marks
 * an empty slot. Utils.findSlot gives the slot holding a key, or the empty slot where it would go;
 * lookups, inserts and removals all start from that slot. Inserts grow the table through
 * Utils.rehash once size passes the load limit. The entry, key and value views wrap this map
 * directly, so they reflect later changes.
 */
package miteren;

import java.util.Arrays;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

/* Hash map keeping keys and values in parallel arrays; null keys are rejected */
public final class CustomHashMap implements java.util.Map {

    /* mapped keys */
    public Object[] keys;

    /* mapped values */
    public Object[] values;

    /* total key count */
    public int size;

    /**
     * Counted in sixteenths: 10 means a resize once the table is over 10/16 full.
     */
    private int loadFactor;
    /**
     * The fill value for emptied slots. Because it is null, cleared slots read as empty.
     */
    public static final Object sentinel = null;

    @Override
    public final boolean isEmpty() {
        return size == 0;
    }

    @Override
    public final Set keySet() {
        return new MapKeySet(this);
    }

    @Override
    public final Set entrySet() {
        return new EntrySet(this);
    }

    @Override
    public final boolean containsKey(final Object k) {
        if (k == null) {
            return false;
        }
        int i = Utils.findSlot(this, k);
        // An empty slot from findSlot means the key is absent.
        if (keys[i] == null) {
            return false;
        }
        return true;
    }

    @Override
    public final boolean containsValue(final Object v) {
        int i;
        int length;
        if (v != null) {
            Object[] values2;
            for (length = (values2 = values).length, i = 0; i < length; i++) {
                if (v.equals(values2[i])) {
                    return true;
                }
            }
        } else {
            // A null value counts only in an occupied slot, because every empty slot also holds a
            // null value.
            int i2 = 0;
            while (i2 < values.length) {
                if (values[i2] == null && keys[i2] != null) {
                    return true;
                }
                i2++;
            }
        }
        return false;
    }

    @Override
    public final Object get(final Object k) {
        if (k == null) {
            return null;
        }
        // A null result can mean an absent key or a key mapped to null; only containsKey tells
        // them apart.
        int index = Utils.findSlot(this, k);
        return values[index];
    }

    @Override
    public final Object put(final Object k, final Object v) {
        // Null keys are rejected because null is the empty-slot marker.
        if (k == null) {
            throw new IllegalArgumentException(new StringBuilder().append("invalid key: ").append(k).toString());
        }
        int index = Utils.findSlot(this, k);
        if (keys[index] == null) {
            values[index] = v;
            keys[index] = k;
            size++;
            // Example: with a 16-slot table the limit is 16*10/16 = 10, so the 11th insert calls
            // Utils.rehash.
            if (size > keys.length * loadFactor / 16) {
                Utils.rehash(this);
            }
            return null;
        }
        // For an existing key only the value changes; size and table stay the same.
        Object previousValue = values[index];
        values[index] = v;
        return previousValue;
    }

    @Override
    public final Object remove(final Object o) {
        if (o == null) {
            return null;
        }
        int h = Utils.findSlot(this, o);
        return Utils.removeAt(this, h);
    }

    @Override
    public final void putAll(final Map c) {
        for (Entry p : (Set<Entry>) c.entrySet()) {
            put(p.getKey(), p.getValue());
        }
    }

    @Override
    public final void clear() {
        // The arrays keep their current length; only their contents are reset.
        Arrays.fill(keys, sentinel);
        Arrays.fill(values, sentinel);
        size = 0;
    }

    @Override
    public final Collection values() {
        return new WrappedCollection(this);
    }

    @Override
    public final String toString() {
        StringBuilder buffer = new StringBuilder();
        buffer.append('{');
        for (Entry mapping : (Set<Entry>) entrySet()) {
            // The buffer holds just '{' until the first entry is added, so a length above 1 means
            // a separator is needed.
            if (buffer.length() > 1) {
                buffer.append(", ");
            }
            buffer.append(mapping.getKey()).append('=').append(mapping.getValue());
        }
        buffer.append('}');
        return buffer.toString();
    }

    @Override
    public final Object putIfAbsent(Object k, Object v) {
        if (k == null) {
            throw new IllegalArgumentException(new StringBuilder().append("invalid key: ").append(k).toString());
        }
        int index = Utils.findSlot(this, k);
        // Unlike put, an existing mapping is left alone and its current value, which may be null,
        // is returned.
        if (keys[index] == null) {
            values[index] = v;
            keys[index] = k;
            size++;
            if (size > keys.length * loadFactor / 16) {
                Utils.rehash(this);
            }
            return null;
        }
        return values[index];
    }

    @Override
    public final int size() {
        return size;
    }

    public CustomHashMap() {
        this(10);
    }

    public CustomHashMap(int initialCapacity) {
        if (initialCapacity <= 0) {
            throw new IllegalArgumentException("initialCapacity has to be at least 1");
        }
        // The requested capacity is scaled by 16 to match the sixteenths load factor, then rounded
        // up to a power of two.
        int capacity = AsmUtil.nextPowerOfTwo(AsmUtil.capacityFor(initialCapacity << 4, 10));
        this.loadFactor = 10;
        this.keys = new Object[capacity];
        this.values = new Object[capacity];
    }

    /* live entry set; its iterator yields the entries through NodeIterator */
    static final class EntrySet extends EntrySetView {
        EntrySet(CustomHashMap map) {
            super(map);
        }

        @Override
        public final java.util.Iterator iterator() {
            return new NodeIterator((CustomHashMap) map);
        }
    }

}
