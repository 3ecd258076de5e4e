/*
 * A Map stored in two parallel arrays, where slot i holds keys[i] and values[i] and a null key
 * marks an empty slot. Lookup, insert and removal each start from AsmUtil.indexOf, which yields
 * the slot to use for a key. put fills that slot when its key is null and replaces the value
 * otherwise. Null keys are refused by put and treated as absent by get, remove and containsKey,
 * while null values are allowed. The entry, key and value views wrap this map rather than copying
 * it, and count tracks the occupied slots.
 */
package miteren;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class ObjectIdentityMap implements Map
{
    public static final Object NULL_KEY = null;
    /**
     * Indexed in step with values; a slot with a null key keeps a null value, which get and
     * containsValue rely on.
     */
    public Object[] keys;
    public Object[] values;
    public int count;
    /**
     * Fill limit in sixteenths: put grows the arrays once count exceeds keys.length * loadFactor /
     * 16, so with 16 slots and the value 10, the eleventh key triggers AsmUtil.grow.
     */
    private int loadFactor;

    public int size() {
        return this.count;
    }

    public boolean containsValue(Object value) {
        Object[] values;
        if(value != null) {
            for(int size = (values = this.values).length, i = 0; i < size; ++i) {
                if(value.equals(values[i])) {
                    return true;
                }
            }
        } else {
            // An empty slot also holds a null value, so only slots that have a key count as a
            // stored null.
            for(int i = 0; i < this.values.length; ++i) {
                if(this.values[i] == null && this.keys[i] != null) {
                    return true;
                }
            }
        }

        return false;
    }

    public void clear() {
        Arrays.fill(this.keys, null);
        Arrays.fill(this.values, null);
        this.count = 0;
    }

    public Object get(Object key) {
        if(key == null) {
            return null;
        } else {
            // An absent key leads to a slot with no key, whose value is null, so a missing key and
            // a key mapped to null both return null here; containsKey tells them apart.
            int index = AsmUtil.indexOf(this, key);
            return this.values[index];
        }
    }

    public Object remove(Object key) {
        if(key == null) {
            return null;
        } else {
            int index = AsmUtil.indexOf(this, key);

            return AsmUtil.removeAt(this, index);
        }
    }

    public boolean containsKey(Object key) {
        if(key == null) {
            return false;
        } else {
            int index = AsmUtil.indexOf(this, key);
            return this.keys[index] != null;
        }
    }

    public Set entrySet() {
        return new EntrySetView(this, (byte)0);
    }

    public Set keySet() {
        return new KeySetView(this, (byte)0);
    }

    public void putAll(Map map) {
        Iterator entries = map.entrySet().iterator();

        while(entries.hasNext()) {
            Map.Entry entry = (Map.Entry)entries.next();
            this.put(entry.getKey(), entry.getValue());
        }

    }

    public Collection values() {
        return new ValueCollection(this);
    }

    public boolean isEmpty() {
        return this.count == 0;
    }

    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append('{');

        for(Iterator i = this.entrySet().iterator(); i.hasNext();) {
            Map.Entry entry = (Map.Entry)i.next();
            // A length above 1 means an entry already follows the opening brace, so the separator
            // goes only between entries.
            if(builder.length() > 1) {
                builder.append(", ");
            }

            builder.append(entry.getKey());
            builder.append('=');
            builder.append(entry.getValue());
        }

        builder.append('}');
        return builder.toString();
    }

    public ObjectIdentityMap() {
        this(10);
    }

    /**
     * The byte argument is ignored and the capacity goes to the private constructor.
     */
    public ObjectIdentityMap(int initialCapacity, byte unused) {
        this(initialCapacity);
    }

    private ObjectIdentityMap(int initialCapacity) {
        if(initialCapacity <= 0) {
            throw new IllegalArgumentException("initialCapacity has to be at least 1");
        } else {
            // initialCapacity << 4 multiplies it by 16, the same scale loadFactor uses; the result
            // goes through AsmUtil.capacityFor and then AsmUtil.nextPowerOfTwo.
            int capacity = AsmUtil.nextPowerOfTwo(AsmUtil.capacityFor(initialCapacity << 4, 10));

            this.loadFactor = 10;
            this.keys = new Object[capacity];
            this.values = new Object[capacity];
        }
    }

    public ObjectIdentityMap(Map map) {
        // Math.max keeps the capacity at least 1, since the private constructor rejects 0 when an
        // empty map is copied.
        this(Math.max(map.size(), 1));
        this.putAll(map);
    }

    public Object put(Object key, Object value) {
        if(key == null) {
            throw new IllegalArgumentException("invalid key: " + key);
        } else {
            int index = AsmUtil.indexOf(this, key);
            // An empty slot means the key is new: the value is stored before the key, count rises,
            // and the size check runs after the insertion, so index is used before AsmUtil.grow
            // can change the arrays.
            if(this.keys[index] == null) {
                this.values[index] = value;
                this.keys[index] = key;
                ++this.count;
                if(this.count > this.keys.length * this.loadFactor / 16) {
                    AsmUtil.grow(this);
                }

                return null;
            } else {
                // Existing key: only the value is replaced and count stays the same; the old
                // value, possibly null, is returned.
                Object oldValue = this.values[index];
                this.values[index] = value;
                return oldValue;
            }
        }
    }

    public int hashCode() {
        if(this.count == 0) {
            // An empty map hashes as Collections.emptyMap does, so it matches other empty maps.
            return Collections.emptyMap().hashCode();
        } else {
            int hash = 0;

            for(int i = 0; i < this.keys.length; ++i) {
                Object key = this.keys[i];
                if(key != null) {
                    Object value = this.values[i];
                    // The sum of key.hashCode() ^ value.hashCode() over the entries, as Map.hashCode
                    // specifies, so an equal Map of another type hashes the same.
                    hash += key.hashCode() ^ (value == null ? 0 : value.hashCode());
                }
            }

            return hash;
        }
    }

    public boolean equals(Object that) {
        if(that == this) {
            return true;
        } else if(this.count == 0) {
            if(that instanceof Map && ((Map)that).isEmpty()) {
                return true;
            } else {
                return false;
            }
        } else if(that instanceof ObjectIdentityMap) {
            ObjectIdentityMap thatMap = (ObjectIdentityMap)that;
            // Equal sizes plus every key of this map found in the other with an equal value is
            // enough, because the sizes rule out extra keys on the other side.
            if(thatMap.size() != this.count) {
                return false;
            } else {
                Object[] keys = this.keys;
                Object[] values = this.values;
                Object[] thatKeys = thatMap.keys;
                Object[] thatValues = thatMap.values;

                for(int i = 0; i < keys.length; ++i) {
                    Object key = keys[i];
                    if(key != null) {
                        int bucket = AsmUtil.indexOf(thatMap, key);
                        // Values match when they are the same reference, or when this side's value
                        // is non-null and equals the other's; a null here against a non-null there
                        // fails.
                        if(thatKeys[bucket] == null || values[i] != thatValues[bucket] && (values[i] == null || !values[i].equals(thatValues[bucket]))) {
                            return false;
                        }
                    }
                }

                return true;
            }
        } else if(that instanceof Map) {
            Map otherMap = (Map)that;
            if(otherMap.size() != this.count) {
                return false;
            } else {
                // Any other Map is compared through the entry sets once the sizes agree.
                return this.entrySet().equals(otherMap.entrySet());
            }
        } else {
            return false;
        }
    }
}
