/*
 * An open-addressing hash map. Each entry lives in three parallel arrays (keys, hashes and
 * values), at the slot AsmUtil.findSlot returns for the key and a caller-supplied hash. A null key
 * marks a free slot, so put rejects null keys and get returns null for them. put calls
 * AsmUtil.rehash once size passes loadFactor sixteenths of capacity. equals, hashCode and toString
 * walk either the slots or the live EntrySet view.
 */
package miteren;

import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class ObjectHashMap implements IndexedMap {

    /**
     * Measured in sixteenths, so 10 means a resize once size exceeds 10/16 of capacity.
     */
    private int loadFactor;
    public Object[] keys;
    /**
     * Because EMPTY_KEY is null, a slot whose key is null counts as free. put and equals test
     * slots against it.
     */
    public final static Object EMPTY_KEY = null;
    /**
     * hashes[i] holds the caller-given hash for keys[i]. equals and hashCode reuse it rather than
     * asking the key.
     */
    public int[] hashes;
    public int size;

    public Object[] values;

    /**
     * Lookup passes the caller's hash to findSlot, so it should be the hash the key was put with.
     */
    public final Object get(Object key, int hash) {
        if (key == null)
        {
            return null;
        }
        int index = AsmUtil.findSlot(this, key, hash);
        return this.values[index];
    }

    /**
     * An empty map equals any empty java.util.Map. Another ObjectHashMap is compared by looking up
     * each key with its stored hash, and other IndexedMaps are compared by entry set. Anything
     * else is unequal.
     */
    public final boolean equals(Object other) {
        if (other == this)
        {
            return true;
        }
        else if (this.size == 0)
        {
            return other instanceof Map && ((Map)other).isEmpty();
        }
        else if (other instanceof ObjectHashMap)
        {
            ObjectHashMap intMap = (ObjectHashMap)other;

            if (intMap.size != this.size)
            {
                return false;
            }
            else
            {
                Object[] keys = this.keys;
                Object[] values = this.values;
                Object[] otherKeys = intMap.keys;
                Object[] otherValues = intMap.values;
                int i;
                for (i = 0; i < keys.length; i++)
                {
                    Object key;
                    if ((key = keys[i]) != null)
                    {
                        int otherIndex = AsmUtil.findSlot(intMap, key, this.hashes[i]);
                        // The comparison fails if a key is missing from the other map or the
                        // values differ, with two nulls counting as equal. Equal sizes plus every
                        // key matching means the maps are equal.
                        if (otherKeys[otherIndex] == EMPTY_KEY || values[i] != otherValues[otherIndex] && (values[i] == null || !values[i].equals(otherValues[otherIndex])))
                        {
                            return false;
                        }
                    }
                }

                return true;
            }
        }
        else if (!(other instanceof IndexedMap))
        {
            return false;
        }
        else
        {
            IndexedMap intMap = (IndexedMap)other;
            // A size mismatch returns false before building and comparing both entry sets.
            return intMap.size() != this.size ? false : this.entrySet().equals(intMap.entrySet());
        }
    }

    public final String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append('{');

        MapEntry entry;
        // Each entry prints as key/hash=value, for example {a/1=x, b/2=y}.
        for (Iterator i = this.entrySet().iterator(); i.hasNext(); builder.append(entry.getValue()))
        {
            entry = (MapEntry)i.next();
            // A length above 1 means an entry was already written, so a separator is needed. The
            // loop's update part appends each value after its key/hash= text.
            if (builder.length() > 1)
            {
                builder.append(", ");
            }

            builder.append(entry.key());
            builder.append('/');
            builder.append(entry.hash());
            builder.append('=');
        }

        builder.append('}');
        return builder.toString();
    }

    /**
     * An empty map returns the empty-Map hash, 0, in line with equals. Otherwise the result XORs
     * each entry's entryHash and value hash, the same parts SlotEntry.hashCode XORs, so it equals
     * the XOR of the entries' hashes.
     */
    public final int hashCode() {
        if (this.size == 0)
        {
            return Collections.emptyMap().hashCode();
        }
        else
        {
            int total = 0;

            for (int i = 0; i < this.keys.length; ++i)
            {
                Object key;
                if ((key = this.keys[i]) != null)
                {
                    Object value = this.values[i];
                    total ^= AsmUtil.entryHash(key, this.hashes[i]);
                    if (value != null)
                    {
                        total ^= value.hashCode();
                    }
                }
            }

            return total;
        }
    }

    private ObjectHashMap() {

        // Capacity is AsmUtil.capacityFor(160, 10) rounded up to a power of two. The three arrays
        // are created with this same length.
        int capacity = AsmUtil.nextPowerOfTwo(AsmUtil.capacityFor(160, 10));
        this.loadFactor = 10;
        this.keys = new Object[capacity];
        this.hashes = new int[capacity];
        this.values = new Object[capacity];
    }

    public final int size() {
        return this.size;
    }

    public final Set entrySet() {
        return new EntrySet(this);
    }

    /**
     * The byte argument is ignored. It only exposes the private no-argument constructor.
     */
    public ObjectHashMap(byte marker) {
        this();
    }

    public final Object put(Object key, int hash, Object value) {
        if (key == null)
        {
            throw new IllegalArgumentException("invalid key: " + String.valueOf(key));
        }
        else
        {
            int index = AsmUtil.findSlot(this, key, hash);
            // A free slot stores value, key and hash and counts the entry. An occupied slot holds
            // this key, so only its value changes.
            if (this.keys[index] == EMPTY_KEY)
            {
                this.values[index] = value;
                this.keys[index] = key;
                this.hashes[index] = hash;
                ++this.size;
                // For example, with 256 slots and loadFactor 10, up to 160 entries fit. The 161st
                // put is stored first and then triggers rehash.
                if (this.size > this.keys.length * this.loadFactor / 16)
                {
                    AsmUtil.rehash(this);
                }

                return null;
            }
            else
            {
                // Key, hash and size stay unchanged. A null return cannot tell a new key from an
                // old null value.
                Object oldValue = this.values[index];
                this.values[index] = value;
                return oldValue;
            }
        }
    }

    /**
     * Live set of the entries, each a MapEntry of key, stored hash and value.
     */
    static final class EntrySet extends java.util.AbstractSet
    {
        /**
         * Holds the map itself, so size, iteration and contains always see its current state.
         */
        private final ObjectHashMap map;

        EntrySet(ObjectHashMap map)
        {
            this.map = map;
        }

        public final int size()
        {
            return this.map.size;
        }

        public final Iterator iterator()
        {
            return new SkippingIterator(this.map);
        }

        /**
         * Objects that are not a MapEntry, or entries with a null key, are never members.
         * Otherwise the entry's own hash locates the slot, and a match needs an occupied slot and
         * values equal by Objects.equals.
         */
        public final boolean contains(Object o)
        {
            if (!(o instanceof MapEntry) || ((MapEntry)o).key() == null)
            {
                return false;
            }
            MapEntry entry = (MapEntry)o;
            int index = AsmUtil.findSlot(this.map, entry.key(), entry.hash());
            return this.map.keys[index] != EMPTY_KEY && java.util.Objects.equals(this.map.values[index], entry.getValue());
        }
    }

    /**
     * One entry: key(), its stored hash() and getValue(), the mapped value.
     */
    static final class SlotEntry implements MapEntry
    {
        private final Object key;
        private final int hash;
        private final Object value;

        SlotEntry(Object key, int hash, Object value)
        {
            this.key = key;
            this.hash = hash;
            this.value = value;
        }

        public final Object key()
        {
            return this.key;
        }

        public final int hash()
        {
            return this.hash;
        }

        public final Object getValue()
        {
            return this.value;
        }

        public final boolean equals(Object o)
        {
            if (!(o instanceof MapEntry))
            {
                return false;
            }
            MapEntry other = (MapEntry)o;
            // Needs the same stored hash, an equal key and equal values. The key is dereferenced,
            // so it must be non-null.
            return this.hash == other.hash() && this.key.equals(other.key()) && java.util.Objects.equals(this.value, other.getValue());
        }

        public final int hashCode()
        {
            return AsmUtil.entryHash(this.key, this.hash) ^ (this.value == null ? 0 : this.value.hashCode());
        }
    }
}
