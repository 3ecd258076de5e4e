package miteren;

public class AsmUtil {

    // ---- collections: sizing ----

    /** Smallest power of two >= n; 1 for n <= 1. */
    public static int nextPowerOfTwo(int n) {
        return n <= 1 ? 1 : Integer.highestOneBit(n - 1) << 1;
    }

    /** Slots needed for capacity16 / 16 entries at a fill ratio of loadFactor / 16: ceil(capacity16 / loadFactor). */
    public static int capacityFor(int capacity16, int loadFactor) {
        return ceilDiv(capacity16, loadFactor);
    }

    public static int ceilDiv(int a, int b) {
        return (a + b - 1) / b;
    }

    /** Spreads a hash code over the low bits used as the start slot of a probe. */
    static int mixHash(int h) {
        h *= 0x9E3779B9;
        return h ^ h >>> 16;
    }

    /** Slot of the key (the equal one; with identity, the identical one), or the empty slot where it belongs. */
    static int probe(Object[] keys, Object key, boolean identity) {
        int mask = keys.length - 1;
        int i = mixHash(identity ? System.identityHashCode(key) : key.hashCode()) & mask;
        Object stored;
        while ((stored = keys[i]) != null && (identity ? stored != key : !key.equals(stored))) {
            i = i + 1 & mask;
        }
        return i;
    }

    /** Puts each entry of the old arrays into the new, empty keys and values at its probe slot. */
    static void moveAll(Object[] oldKeys, Object[] oldValues, Object[] keys, Object[] values, boolean identity) {
        for (int i = 0; i < oldKeys.length; ++i) {
            if (oldKeys[i] != null) {
                int slot = probe(keys, oldKeys[i], identity);
                keys[slot] = oldKeys[i];
                values[slot] = oldValues[i];
            }
        }
    }

    /** The first slot from i on that holds a key (non-null); keys.length when there is none. */
    static int nextOccupied(Object[] keys, int i) {
        while (i < keys.length && keys[i] == null) {
            ++i;
        }
        return i;
    }

    /**
     * Backward-shift removal shared by the open-addressed tables: empties slot hole, then moves
     * each later entry of the same probe run whose home slot is not cyclically within (hole, j]
     * into the hole. values and hashes may be null; hashes, when given, are the stored hashes.
     */
    static void shiftBack(Object[] keys, Object[] values, int[] hashes, int hole, boolean identity) {
        int mask = keys.length - 1;
        int j = hole;
        while (true) {
            j = j + 1 & mask;
            Object key = keys[j];
            if (key == null) {
                break;
            }
            int h = hashes != null ? hashes[j] : identity ? System.identityHashCode(key) : key.hashCode();
            int home = mixHash(h) & mask;
            if (hole <= j ? (home <= hole || home > j) : (home <= hole && home > j)) {
                keys[hole] = key;
                if (values != null) {
                    values[hole] = values[j];
                }
                if (hashes != null) {
                    hashes[hole] = hashes[j];
                }
                hole = j;
            }
        }
        keys[hole] = null;
        if (values != null) {
            values[hole] = null;
        }
    }

    // ---- ObjectHashSet ----

    /** Slot of the equal key, or the empty slot where it belongs. */
    public static int slotOf(ObjectHashSet set, Object key) {
        return probe(set.table, key, false);
    }

    public static void rehash(ObjectHashSet set) {
        Object[] old = set.table;
        set.table = new Object[old.length << 1];
        for (Object key : old) {
            if (key != null) {
                set.table[slotOf(set, key)] = key;
            }
        }
    }

    /** False when the slot is already empty. */
    public static boolean removeAt(ObjectHashSet set, int slot) {
        if (set.table[slot] == null) {
            return false;
        }
        shiftBack(set.table, null, null, slot, false);
        --set.size;
        return true;
    }

    public static Object[] keysOf(ObjectHashSet set) {
        return set.table;
    }

    /** The empty-slot value of the object tables (null). */
    public static Object emptyKey() {
        return null;
    }

    public static void advance(BaseEntryIterator it) {
        it.next = nextOccupied(it.set.table, it.index + 1);
    }

    public static Object nextEntry(EntryIterator it) {
        if (!it.hasNext()) {
            throw new java.util.NoSuchElementException();
        }
        it.index = it.next;
        it.next = -1;
        return it.set.table[it.index];
    }

    public static Object nextValue(SetValueIterator it) {
        if (!it.hasNext()) {
            throw new java.util.NoSuchElementException();
        }
        it.position = it.nextPosition;
        it.nextPosition = -1;
        return it.source.table[it.position];
    }

    // ---- CustomHashMap ----

    public static Object[] entries(CustomHashMap map) {
        return map.keys;
    }

    public static void advance(ArrayIterator it) {
        it.cursor = nextOccupied(it.owner.keys, it.lastReturned + 1);
    }

    /** Moves the iterator to the next occupied slot and returns its index. */
    public static int nextSlot(ArrayIterator it) {
        if (!it.hasNext()) {
            throw new java.util.NoSuchElementException();
        }
        it.lastReturned = it.cursor;
        it.cursor = -1;
        return it.lastReturned;
    }

    public static int sizeOf(CustomHashMap map) {
        return map.size;
    }

    public static Object nextNode(NodeIterator it) {
        int slot = nextSlot(it);
        return new java.util.AbstractMap.SimpleImmutableEntry(it.owner.keys[slot], it.owner.values[slot]);
    }

    // ---- ObjectIdentityMap ----

    /** Slot of the identical key, or the empty slot where it belongs. */
    public static int indexOf(ObjectIdentityMap map, Object key) {
        return probe(map.keys, key, true);
    }

    public static void grow(ObjectIdentityMap map) {
        Object[] oldKeys = map.keys;
        Object[] oldValues = map.values;
        map.keys = new Object[oldKeys.length << 1];
        map.values = new Object[oldKeys.length << 1];
        moveAll(oldKeys, oldValues, map.keys, map.values, true);
    }

    /** Returns the removed value; null when the slot is empty. */
    public static Object removeAt(ObjectIdentityMap map, int slot) {
        if (map.keys[slot] == null) {
            return null;
        }
        Object old = map.values[slot];
        shiftBack(map.keys, map.values, null, slot, true);
        --map.count;
        return old;
    }

    public static Object nextKey(MapKeyIterator it) {
        return it.map.keys[it.step()];
    }

    // ---- ObjectHashMap ----

    /** Slot holding key with the same stored hash, or the empty slot where it belongs. */
    public static int findSlot(ObjectHashMap map, Object key, int hash) {
        Object[] keys = map.keys;
        int mask = keys.length - 1;
        int i = mixHash(hash) & mask;
        Object stored;
        while ((stored = keys[i]) != null && (map.hashes[i] != hash || !key.equals(stored))) {
            i = i + 1 & mask;
        }
        return i;
    }

    public static void rehash(ObjectHashMap map) {
        Object[] oldKeys = map.keys;
        int[] oldHashes = map.hashes;
        Object[] oldValues = map.values;
        int length = oldKeys.length << 1;
        map.keys = new Object[length];
        map.hashes = new int[length];
        map.values = new Object[length];
        for (int i = 0; i < oldKeys.length; ++i) {
            if (oldKeys[i] != null) {
                int slot = findSlot(map, oldKeys[i], oldHashes[i]);
                map.keys[slot] = oldKeys[i];
                map.hashes[slot] = oldHashes[i];
                map.values[slot] = oldValues[i];
            }
        }
    }

    /** Returns the removed value; null when the slot is empty. */
    public static Object removeAt(ObjectHashMap map, int slot) {
        if (map.keys[slot] == null) {
            return null;
        }
        Object old = map.values[slot];
        shiftBack(map.keys, map.values, map.hashes, slot, false);
        --map.size;
        return old;
    }

    public static int entryHash(Object key, int hash) {
        return key.hashCode() ^ hash;
    }

    /** The key array: a slot is empty when its key is null (hashes are not cleared on removal). */
    public static Object[] getHashes(ObjectHashMap map) {
        return map.keys;
    }

    public static void seekNext(ChainIterator it) {
        it.nextIndex = nextOccupied(it.owner.keys, it.lastIndex + 1);
    }

    // ---- IntHashSet (an open-addressed int set; slots equal to fillValue are empty) ----

    /**
     * Adds value; true when it was not present yet. A value equal to the current fill value first
     * moves the empty marker to a random value that is not in the set.
     */
    public static boolean add(IntHashSet set, int value) {
        if (value == set.fillValue) {
            int fill;
            do {
                fill = IntHashSet.random.nextInt();
            } while (fill == value || contains(set, fill));
            int[] elements = set.elements;
            for (int i = 0; i < elements.length; ++i) {
                if (elements[i] == set.fillValue) {
                    elements[i] = fill;
                }
            }
            set.fillValue = fill;
        }
        int[] elements = set.elements;
        int mask = elements.length - 1;
        int i = mixHash(value) & mask;
        while (elements[i] != set.fillValue) {
            if (elements[i] == value) {
                return false;
            }
            i = i + 1 & mask;
        }
        elements[i] = value;
        ++set.size;
        if (set.size > elements.length * set.capacity / 16) {
            int[] old = elements;
            set.elements = new int[old.length << 1];
            if (set.fillValue != 0) {
                java.util.Arrays.fill(set.elements, set.fillValue);
            }
            mask = set.elements.length - 1;
            for (int v : old) {
                if (v != set.fillValue) {
                    int j = mixHash(v) & mask;
                    while (set.elements[j] != set.fillValue) {
                        j = j + 1 & mask;
                    }
                    set.elements[j] = v;
                }
            }
        }
        return true;
    }

    public static boolean contains(IntHashSet set, int value) {
        if (value == set.fillValue) {
            return false;
        }
        int[] elements = set.elements;
        int mask = elements.length - 1;
        int i = mixHash(value) & mask;
        while (elements[i] != set.fillValue) {
            if (elements[i] == value) {
                return true;
            }
            i = i + 1 & mask;
        }
        return false;
    }

    public static int sizeOf(IntHashSet set) {
        return set.size;
    }

    /** Value of the first occupied slot. */
    public static int firstValue(IntHashSet set) {
        return intIterator(set).nextInt();
    }

    public static IntegerIterator intIterator(IntHashSet set) {
        return new IntSetIterator(set);
    }

    // ---- IntList ----

    public static java.util.Iterator iteratorOf(IntList list) {
        return new IntCollectionIterator(list);
    }

    // ---- IntQueue and its DequeIterator ----

    public static int head(IntQueue queue) {
        return queue.head;
    }

    public static int tail(IntQueue queue) {
        return queue.tail;
    }

    public static void setHead(IntQueue queue, int head) {
        queue.head = head;
    }

    public static void setTail(IntQueue queue, int tail) {
        queue.tail = tail;
    }

    public static void decrementTail(IntQueue queue) {
        queue.tail = queue.tail - 1 & queue.values.length - 1;
    }

    public static int[] elements(IntQueue queue) {
        return queue.values;
    }

    /** previous(), boxed. */
    public static Object previous(IntListIterator it) {
        return Integer.valueOf(it.previousInt());
    }

    /** next(), boxed. */
    public static Object next(IntListIterator it) {
        return Integer.valueOf(it.nextInt());
    }

    /** set(Object). */
    public static void set(IntListIterator it, Integer value) {
        it.setInt(value.intValue());
    }

    /** add(Object) is not supported. */
    public static void rejectAdd(IntListIterator it) {
        throw new UnsupportedOperationException();
    }

    // ---- RingBlockingQueue ----

    /**
     * Waits on monitor (held by the caller) until notified or deadlineNanos (System.nanoTime) has
     * passed; true when the deadline had already passed.
     */
    public static boolean waitTimedOut(Object monitor, long deadlineNanos) throws InterruptedException {
        long remaining = deadlineNanos - System.nanoTime();
        if (remaining <= 0L) {
            return true;
        }
        java.util.concurrent.TimeUnit.NANOSECONDS.timedWait(monitor, remaining);
        return false;
    }

    // ---- MapHolder ----

    public static java.util.Map getMap(MapHolder holder) {
        return holder.map;
    }

    // ---- ObjectIntMap (keys in table, int values in hashes) ----

    public static java.util.Set entries(ObjectIntMap map) {
        java.util.Set entries = new java.util.LinkedHashSet();
        for (int i = 0; i < map.table.length; ++i) {
            if (map.table[i] != null) {
                entries.add(new java.util.AbstractMap.SimpleImmutableEntry(map.table[i], Integer.valueOf(map.hashes[i])));
            }
        }
        return entries;
    }

    public static Object valueAt(MapValueIterator it) {
        return Integer.valueOf(it.map.hashes[it.step()]);
    }

    // ---- thread-locals ----

    /** Initial value of ThreadLocalState (ThreadLocalHolder.lightUpdateBuffers): the per-thread light scratch. */
    public static Object createThreadLocalValue() {
        return new LightUpdateBuffers();
    }

    // ---- GL layer: int sets (IntHashSet) and int-keyed maps (PixelStoreState) ----

    /** Removes value from the set; true when the set changed. Later entries of the probe run are moved back. */
    public static boolean remove(IntHashSet set, int value) {
        if (value == set.fillValue) {
            return false;
        }
        int[] elements = set.elements;
        int mask = elements.length - 1;
        int i = mixHash(value) & mask;
        while (elements[i] != value) {
            if (elements[i] == set.fillValue) {
                return false;
            }
            i = i + 1 & mask;
        }
        int gap = i;
        for (int j = gap + 1 & mask; elements[j] != set.fillValue; j = j + 1 & mask) {
            int home = mixHash(elements[j]) & mask;
            // the entry may move into the gap unless its home slot lies cyclically in (gap, j]
            if (gap <= j ? (home <= gap || home > j) : (home <= gap && home > j)) {
                elements[gap] = elements[j];
                gap = j;
            }
        }
        elements[gap] = set.fillValue;
        --set.size;
        return true;
    }

    public static Object get(PixelStoreState map, int key) {
        return map.map.get(key);
    }

    /** Removes the key; returns its old value or null. */
    public static Object remove(PixelStoreState map, int key) {
        return map.map.remove(key);
    }

    /** Stores value unless the key is present; returns the present value or null. */
    public static Object putIfAbsent(PixelStoreState map, int key, Object value) {
        Object old = map.map.get(key);
        if (old == null && !map.map.containsKey(key)) {
            map.map.put(key, value);
        }
        return old;
    }

    public static boolean contains(PixelStoreState map, int key) {
        return map.map.containsKey(key);
    }

    /** Element at row, column of a column-major 4x4 matrix. */
    public static double elementAt(Matrix4x4 matrix, int row, int column) {
        return matrix.elements[(column << 2) + row];
    }

    // ---- bytecode library: instruction list (SlotTable: slots = index cache, count, head, tail) ----

    /** Number of nodes in the list. */
    public static int instructionCount(SlotTable list) {
        return list.count;
    }

    /** Last node of the list, or null. */
    public static InstructionNode lastInsn(SlotTable list) {
        return list.tail;
    }

    /** Node at index; builds the index cache when it is missing. */
    public static InstructionNode insnAt(SlotTable list, int index) {
        if (index < 0 || index >= list.count) {
            throw new IndexOutOfBoundsException();
        }
        if (list.slots == null) {
            list.slots = insnArray(list);
        }
        return list.slots[index];
    }

    /** Array of the nodes in list order; sets each node's index. */
    public static InstructionNode[] insnArray(SlotTable list) {
        InstructionNode[] nodes = new InstructionNode[list.count];
        int i = 0;
        for (InstructionNode node = list.head; node != null; node = node.next) {
            nodes[i] = node;
            node.index = i++;
        }
        return nodes;
    }

    /** Replaces old by node at the same position. */
    public static void replaceInsn(SlotTable list, InstructionNode old, InstructionNode node) {
        InstructionNode next = old.next;
        node.next = next;
        if (next != null) {
            next.previous = node;
        } else {
            list.tail = node;
        }
        InstructionNode previous = old.previous;
        node.previous = previous;
        if (previous != null) {
            previous.next = node;
        } else {
            list.head = node;
        }
        if (list.slots != null) {
            int index = old.index;
            list.slots[index] = node;
            node.index = index;
        } else {
            node.index = 0;
        }
        old.index = -1;
        old.previous = null;
        old.next = null;
    }

    /** Appends node at the end of the list. */
    public static void appendInsn(SlotTable list, InstructionNode node) {
        ++list.count;
        if (list.tail == null) {
            list.head = node;
        } else {
            list.tail.next = node;
            node.previous = list.tail;
        }
        list.tail = node;
        list.slots = null;
        node.index = 0;
    }

    /** Inserts node just after previous. */
    public static void insertAfter(SlotTable list, InstructionNode previous, InstructionNode node) {
        ++list.count;
        InstructionNode next = previous.next;
        if (next == null) {
            list.tail = node;
        } else {
            next.previous = node;
        }
        previous.next = node;
        node.next = next;
        node.previous = previous;
        list.slots = null;
        node.index = 0;
    }

    /** Inserts node just before next. */
    public static void insertBefore(SlotTable list, InstructionNode next, InstructionNode node) {
        ++list.count;
        InstructionNode previous = next.previous;
        if (previous == null) {
            list.head = node;
        } else {
            previous.next = node;
        }
        next.previous = node;
        node.next = next;
        node.previous = previous;
        list.slots = null;
        node.index = 0;
    }

    /** Unlinks node from the list. */
    public static void removeInsn(SlotTable list, InstructionNode node) {
        --list.count;
        InstructionNode next = node.next;
        InstructionNode previous = node.previous;
        if (next == null) {
            if (previous == null) {
                list.head = null;
                list.tail = null;
            } else {
                previous.next = null;
                list.tail = previous;
            }
        } else if (previous == null) {
            list.head = next;
            next.previous = null;
        } else {
            previous.next = next;
            next.previous = previous;
        }
        list.slots = null;
        node.index = -1;
        node.previous = null;
        node.next = null;
    }

    /** Empties the list (the nodes keep their links). */
    public static void clearInsns(SlotTable list) {
        list.count = 0;
        list.head = null;
        list.tail = null;
        list.slots = null;
    }

    /** List iterator from the first node. */
    public static java.util.ListIterator listIterator(SlotTable list) {
        return new NodeListIterator(list, 0);
    }

    // ---- bytecode library: nodes, labels, frames ----

    /** The opcode field (-1 for labels, line numbers and frames). */
    public static int opcodeOf(InstructionNode node) {
        return node.opcode;
    }

    public static void setOpcode(MethodInsn node, int opcode) {
        node.opcode = opcode;
    }

    /** The node before node, or null. */
    public static InstructionNode previousInsn(InstructionNode node) {
        return node.previous;
    }

    /** The label node of a label, created on first use and kept in the label's info. */
    public static BlockState labelNode(InsnRef label) {
        if (!(label.info instanceof BlockState)) {
            label.info = new BlockState();
        }
        return (BlockState) label.info;
    }

    public static BlockState[] labelNodes(InsnRef[] labels) {
        BlockState[] nodes = new BlockState[labels.length];
        for (int i = 0; i < labels.length; ++i) {
            nodes[i] = labelNode(labels[i]);
        }
        return nodes;
    }

    /** Frame values with each label replaced by its label node. */
    public static Object[] labelNodes(Object[] values) {
        Object[] result = new Object[values.length];
        for (int i = 0; i < values.length; ++i) {
            Object value = values[i];
            if (value instanceof InsnRef) {
                value = labelNode((InsnRef) value);
            }
            result[i] = value;
        }
        return result;
    }

    public static InsnRef toRef(BlockState node) {
        return node.getLabel();
    }

    public static BlockState mapLabel(BlockState node, java.util.Map map) {
        return (BlockState) map.get(node);
    }

    public static BlockState[] mapLabels(java.util.List nodes, java.util.Map map) {
        BlockState[] result = new BlockState[nodes.size()];
        for (int i = 0; i < result.length; ++i) {
            result[i] = (BlockState) map.get(nodes.get(i));
        }
        return result;
    }

    /** The first n values of a frame array as a list. */
    public static java.util.List listOf(int n, Object[] values) {
        java.util.List list = new java.util.ArrayList(n);
        for (int i = 0; i < n; ++i) {
            list.add(values[i]);
        }
        return list;
    }

    /** Frame list back to an array, with each label node replaced by its label. */
    public static Object[] toArray(java.util.List values) {
        Object[] result = new Object[values.size()];
        for (int i = 0; i < result.length; ++i) {
            Object value = values.get(i);
            if (value instanceof BlockState) {
                value = ((BlockState) value).getLabel();
            }
            result[i] = value;
        }
        return result;
    }

    /** Steps of a type path (TypePath layout: length byte, then kind and argument per step). */
    public static int readLength(ByteTreeDump path) {
        return path.bytes[path.index];
    }

    public static int readKind(ByteTreeDump path, int step) {
        return path.bytes[path.index + 2 * step + 1];
    }

    public static int readValue(ByteTreeDump path, int step) {
        return path.bytes[path.index + 2 * step + 2];
    }

    // ---- bytecode library: types (the real bytecode library's Type) ----

    public static int sortOf(org.objectweb.asm.Type type) {
        return type.getSort();
    }

    public static String internalName(org.objectweb.asm.Type type) {
        return type.getInternalName();
    }

    public static org.objectweb.asm.Type typeFromInternalName(String internalName) {
        return org.objectweb.asm.Type.getObjectType(internalName);
    }

    public static org.objectweb.asm.Type[] getArgumentTypes(String methodDescriptor) {
        return org.objectweb.asm.Type.getArgumentTypes(methodDescriptor);
    }

    public static int getSize(org.objectweb.asm.Type type) {
        return type.getSize();
    }

    /** Text of a frame or analysis value: a type's descriptor, else the value's own text. */
    public static String describe(Object value) {
        if (value instanceof org.objectweb.asm.Type) {
            return ((org.objectweb.asm.Type) value).getDescriptor();
        }
        return String.valueOf(value);
    }

    // ---- bytecode library: checks ----

    public static void checkNotEnded(CheckingVisitor visitor) {
        if (visitor.end) {
            throw new IllegalStateException("Cannot call a visit method after visitEnd has been called");
        }
    }

    public static void checkNotEnded(CheckingAnnotationVisitor visitor) {
        if (visitor.visited) {
            throw new IllegalStateException("Cannot call a visit method after visitEnd has been called");
        }
    }

    public static void checkName(CheckingAnnotationVisitor visitor, String name) {
        if (visitor.checked && name == null) {
            throw new IllegalArgumentException("Annotation value name must not be null");
        }
    }

    /** Checks that a type reference has no bits its sort does not use, and the path's step kinds. */
    public static void checkTypeRef(int typeRef, ByteTreeDump path) {
        int mask;
        switch (typeRef >>> 24) {
            case 0x00:
            case 0x01:
            case 0x16:
                mask = 0xFFFF0000;
                break;
            case 0x13:
            case 0x14:
            case 0x15:
            case 0x40:
            case 0x41:
            case 0x43:
            case 0x44:
            case 0x45:
            case 0x46:
                mask = 0xFF000000;
                break;
            case 0x10:
            case 0x11:
            case 0x12:
            case 0x17:
            case 0x42:
                mask = 0xFFFFFF00;
                break;
            case 0x47:
            case 0x48:
            case 0x49:
            case 0x4A:
            case 0x4B:
                mask = 0xFF0000FF;
                break;
            default:
                throw new IllegalArgumentException("Invalid type reference sort 0x" + Integer.toHexString(typeRef >>> 24));
        }
        if ((typeRef & ~mask) != 0) {
            throw new IllegalArgumentException("Invalid type reference 0x" + Integer.toHexString(typeRef));
        }
        if (path != null) {
            for (int i = 0; i < readLength(path); ++i) {
                int kind = readKind(path, i);
                if (kind < 0 || kind > 3 || (kind != 3 && readValue(path, i) != 0)) {
                    throw new IllegalArgumentException("Invalid type path step " + i + " in " + path);
                }
            }
        }
    }

    /** Checks a field descriptor. */
    public static void checkDescriptor(String descriptor) {
        if (descriptor == null || descriptor.length() == 0 || checkDescriptor(descriptor, 0) != descriptor.length()) {
            throw new IllegalArgumentException("Invalid descriptor: " + descriptor);
        }
    }

    /** End of the field descriptor that starts at start. */
    static int checkDescriptor(String descriptor, int start) {
        if (start >= descriptor.length()) {
            throw new IllegalArgumentException("Invalid descriptor: " + descriptor);
        }
        switch (descriptor.charAt(start)) {
            case 'Z':
            case 'C':
            case 'B':
            case 'S':
            case 'I':
            case 'F':
            case 'J':
            case 'D':
                return start + 1;
            case '[':
                int i = start + 1;
                while (i < descriptor.length() && descriptor.charAt(i) == '[') {
                    ++i;
                }
                return checkDescriptor(descriptor, i);
            case 'L':
                int end = descriptor.indexOf(';', start);
                if (end - start < 2) {
                    throw new IllegalArgumentException("Invalid descriptor: " + descriptor);
                }
                return end + 1;
            default:
                throw new IllegalArgumentException("Invalid descriptor: " + descriptor);
        }
    }

    // ---- bytecode library: signature text (SignatureWriter.flags = open array dimensions, one bit per level) ----

    public static void openScope(SignatureWriter writer) {
        writer.flags *= 2;
    }

    public static void closeScope(SignatureWriter writer) {
        if (writer.flags % 2 == 0) {
            writer.flags /= 2;
        } else {
            while (writer.flags % 2 != 0) {
                writer.flags /= 2;
                writer.buffer.append("[]");
            }
        }
    }

    // ---- bytecode library: reading and writing class files ----

    /** Reader handle on the class bytes of a buffer (array-backed buffers are not copied). */
    public static ConstantPoolReader readerFor(java.nio.ByteBuffer buffer) {
        if (buffer.hasArray()) {
            return new ConstantPoolReader(buffer.array(), buffer.arrayOffset() + buffer.position());
        }
        byte[] bytes = new byte[buffer.remaining()];
        buffer.duplicate().get(bytes);
        return new ConstantPoolReader(bytes, 0);
    }

    public static short readShort(ConstantPoolReader reader, int offset) {
        byte[] b = reader.classBytes;
        return (short) (((b[offset] & 0xFF) << 8) | (b[offset + 1] & 0xFF));
    }

    public static int readUnsignedShort(ConstantPoolReader reader, int offset) {
        byte[] b = reader.classBytes;
        return ((b[offset] & 0xFF) << 8) | (b[offset + 1] & 0xFF);
    }

    /** Replays a class file into a visitor chain, through the real bytecode library's reader. */
    public static void acceptClass(ConstantPoolReader reader, ClassVisitorDelegate visitor, int flags) {
        // The header starts 10 bytes before the first pool entry's tag byte.
        int offset = reader.offsets[1] - 11;
        new ClassReaderBridge(reader.classBytes, offset).accept(new ClassReaderBridge.ClassBridge(visitor), flags);
    }

    /** Class bytes of a class tree, through the real bytecode library's writer. */
    public static java.nio.ByteBuffer toBuffer(ClassData data, java.nio.ByteBuffer original) {
        ClassBuilder builder = new ClassBuilder();
        data.accept(new ClassNodeWriter(builder, '\u0000'));
        return writeClass(builder, original);
    }

    /** The class bytes a ClassNodeWriter left in the builder's buffer. */
    public static java.nio.ByteBuffer writeClass(ClassBuilder builder, java.nio.ByteBuffer original) {
        return java.nio.ByteBuffer.wrap(builder.buffer.data, 0, builder.buffer.cursor);
    }

    // ---- bytecode library: idle own writer (class bytes are written by the real library) ----

    /** Constant-pool entry of a constant value (number, string, type or handle). */
    public static NodeInfo constantItem(ClassBuilder builder, Object value) {
        if (value instanceof String) {
            return Utils.newConstantItem(builder, 8, (String) value);
        }
        if (value instanceof org.objectweb.asm.Type) {
            org.objectweb.asm.Type type = (org.objectweb.asm.Type) value;
            int sort = type.getSort();
            return sort == org.objectweb.asm.Type.METHOD ? Utils.newConstantItem(builder, 16, type.getDescriptor())
                    : Utils.newConstantItem(builder, 7, sort == org.objectweb.asm.Type.OBJECT ? type.getInternalName() : type.getDescriptor());
        }
        if (value instanceof MemberKey) {
            MemberKey key = (MemberKey) value;
            Utils.newClass(builder, key.owner);
            Utils.newNameType(builder, key.name, key.descriptor);
            return Utils.newConstantItem(builder, 15, key.opcode + ";" + key.owner + ";" + key.name + ";" + key.descriptor + ";" + key.isInterface);
        }
        int tag;
        long bits;
        if (value instanceof Float) {
            tag = 4;
            bits = Float.floatToRawIntBits(((Float) value).floatValue());
        } else if (value instanceof Long) {
            tag = 5;
            bits = ((Long) value).longValue();
        } else if (value instanceof Double) {
            tag = 6;
            bits = Double.doubleToRawLongBits(((Double) value).doubleValue());
        } else if (value instanceof Character) {
            tag = 3;
            bits = ((Character) value).charValue();
        } else if (value instanceof Boolean) {
            tag = 3;
            bits = ((Boolean) value).booleanValue() ? 1 : 0;
        } else if (value instanceof Number) {
            tag = 3;
            bits = ((Number) value).intValue();
        } else {
            throw new IllegalArgumentException("value " + value);
        }
        int next = builder.nextIndex;
        NodeInfo item = Utils.newConstantItem(builder, tag, String.valueOf(bits));
        if (builder.nextIndex != next) {
            item.value = bits;
            // A long or double takes two slots.
            if (tag == 5 || tag == 6) {
                builder.nextIndex++;
            }
        }
        return item;
    }

    // ---- bytecode library: frame analysis (StackMapBuilder) ----

    // Frame values, one per slot (a long or double is followed by TOP): the frame constants
    // TOP 0, INTEGER 1, FLOAT 2, DOUBLE 3, LONG 4, NULL 5 as Integers, an internal name (array
    // types as descriptors) for a reference, or the NEW node of an object not yet initialised.
    // outputs are the locals, inputs the stack.

    /** Frame on entry of a method of the class owner: this, then the arguments; empty stack. */
    public static ObjectArrayPair initialFrame(int access, String owner, String name, String descriptor) {
        java.util.List<Object> locals = new java.util.ArrayList<Object>();
        if ((access & 8) == 0) {
            locals.add(owner);
        }
        for (org.objectweb.asm.Type type : org.objectweb.asm.Type.getArgumentTypes(descriptor)) {
            pushValue(locals, type);
        }
        ObjectArrayPair frame = new ObjectArrayPair();
        frame.outputs = locals.toArray();
        frame.inputs = new Object[0];
        return frame;
    }

    /**
     * Fills builder.frames with the frame before each reachable instruction, following the
     * instructions, jumps, switches and exception handlers until no frame changes. Values of
     * different types merge to java/lang/Object (two references) or TOP.
     */
    public static void simulate(StackMapBuilder builder, NodeBuildingMethodVisitor method) {
        InstructionNode[] insns = insnArray(method.instructions);
        ObjectArrayPair[] frames = builder.frames;
        java.util.ArrayDeque<Integer> work = new java.util.ArrayDeque<Integer>();
        work.push(0);
        while (!work.isEmpty()) {
            int i = work.pop();
            ObjectArrayPair in = frames[i];
            for (int t = 0; t < method.tryCatchBlocks.size(); ++t) {
                TryCatchBlock block = (TryCatchBlock) method.tryCatchBlocks.get(t);
                if (block.start.index <= i && i < block.end.index) {
                    Object[] stack = {block.descriptor == null ? "java/lang/Throwable" : block.descriptor};
                    mergeFrame(frames, work, block.handler.index, in.outputs, stack);
                }
            }
            InstructionNode insn = insns[i];
            java.util.List<Object> stack = new java.util.ArrayList<Object>(java.util.Arrays.asList(in.inputs));
            java.util.List<Object> locals = new java.util.ArrayList<Object>(java.util.Arrays.asList(in.outputs));
            boolean next = execute(insn, stack, locals);
            Object[] outLocals = locals.toArray();
            Object[] outStack = stack.toArray();
            if (insn instanceof FrameBlock) {
                mergeFrame(frames, work, ((FrameBlock) insn).label.index, outLocals, outStack);
            } else if (insn instanceof TableSwitchInsn) {
                TableSwitchInsn sw = (TableSwitchInsn) insn;
                mergeFrame(frames, work, sw.defaultLabel.index, outLocals, outStack);
                for (int k = 0; k < sw.labels.size(); ++k) {
                    mergeFrame(frames, work, sw.labels.get(k).index, outLocals, outStack);
                }
            } else if (insn instanceof WriteLabelsInsn) {
                WriteLabelsInsn sw = (WriteLabelsInsn) insn;
                mergeFrame(frames, work, sw.defaultLabel.index, outLocals, outStack);
                for (int k = 0; k < sw.labels.size(); ++k) {
                    mergeFrame(frames, work, ((BlockState) sw.labels.get(k)).index, outLocals, outStack);
                }
            }
            if (next) {
                if (i + 1 >= insns.length) {
                    throw new IllegalArgumentException("Execution can fall off the end of the code");
                }
                mergeFrame(frames, work, i + 1, outLocals, outStack);
            }
        }
    }

    private static void mergeFrame(ObjectArrayPair[] frames, java.util.ArrayDeque<Integer> work, int index, Object[] locals, Object[] stack) {
        ObjectArrayPair frame = frames[index];
        if (frame == null) {
            frame = new ObjectArrayPair();
            frame.outputs = locals.clone();
            frame.inputs = stack.clone();
            frames[index] = frame;
            work.push(index);
            return;
        }
        if (frame.inputs.length != stack.length) {
            throw new IllegalArgumentException("Stack sizes differ at instruction " + index);
        }
        boolean changed = false;
        for (int i = 0; i < stack.length; ++i) {
            Object merged = mergeValue(frame.inputs[i], stack[i]);
            if (!merged.equals(frame.inputs[i])) {
                frame.inputs[i] = merged;
                changed = true;
            }
        }
        // Locals only one side has merge with TOP, so the frame keeps every slot ever used.
        int size = Math.max(frame.outputs.length, locals.length);
        if (size > frame.outputs.length) {
            int old = frame.outputs.length;
            frame.outputs = java.util.Arrays.copyOf(frame.outputs, size);
            java.util.Arrays.fill(frame.outputs, old, size, Integer.valueOf(0));
            changed = true;
        }
        for (int i = 0; i < size; ++i) {
            Object merged = mergeValue(frame.outputs[i], i < locals.length ? locals[i] : Integer.valueOf(0));
            if (!merged.equals(frame.outputs[i])) {
                frame.outputs[i] = merged;
                changed = true;
            }
        }
        if (changed) {
            work.push(index);
        }
    }

    private static Object mergeValue(Object a, Object b) {
        if (a.equals(b)) {
            return a;
        }
        boolean aRef = a instanceof String || Integer.valueOf(5).equals(a);
        boolean bRef = b instanceof String || Integer.valueOf(5).equals(b);
        if (aRef && bRef) {
            return Integer.valueOf(5).equals(a) ? b : Integer.valueOf(5).equals(b) ? a : "java/lang/Object";
        }
        return Integer.valueOf(0);
    }

    /** Appends the frame value of a type, and TOP after a long or double. */
    private static void pushValue(java.util.List<Object> values, org.objectweb.asm.Type type) {
        switch (type.getSort()) {
            case org.objectweb.asm.Type.VOID:
                return;
            case org.objectweb.asm.Type.FLOAT:
                values.add(2);
                return;
            case org.objectweb.asm.Type.LONG:
                values.add(4);
                values.add(0);
                return;
            case org.objectweb.asm.Type.DOUBLE:
                values.add(3);
                values.add(0);
                return;
            case org.objectweb.asm.Type.ARRAY:
                values.add(type.getDescriptor());
                return;
            case org.objectweb.asm.Type.OBJECT:
                values.add(type.getInternalName());
                return;
            default:
                values.add(1);
        }
    }

    private static Object pop(java.util.List<Object> stack, int slots) {
        if (stack.size() < slots) {
            throw new IllegalArgumentException("Stack underflow");
        }
        Object value = null;
        for (int i = 0; i < slots; ++i) {
            value = stack.remove(stack.size() - 1);
        }
        return value;
    }

    private static void setLocal(java.util.List<Object> locals, int index, Object value) {
        while (locals.size() <= index) {
            locals.add(0);
        }
        // A value written over the second half of a long or double ends that value.
        if (index > 0 && (Integer.valueOf(4).equals(locals.get(index - 1)) || Integer.valueOf(3).equals(locals.get(index - 1)))) {
            locals.set(index - 1, 0);
        }
        locals.set(index, value);
    }

    /** Applies one instruction to the frame; false when execution cannot go on to the next. */
    private static boolean execute(InstructionNode insn, java.util.List<Object> stack, java.util.List<Object> locals) {
        int opcode = insn.opcode;
        int n = stack.size();
        switch (opcode) {
            case -1:
            case 0:
            case 132:
                return true;
            case 1:
                stack.add(5);
                return true;
            case 2: case 3: case 4: case 5: case 6: case 7: case 8: case 16: case 17:
                stack.add(1);
                return true;
            case 9: case 10:
                pushValue(stack, org.objectweb.asm.Type.LONG_TYPE);
                return true;
            case 11: case 12: case 13:
                stack.add(2);
                return true;
            case 14: case 15:
                pushValue(stack, org.objectweb.asm.Type.DOUBLE_TYPE);
                return true;
            case 18: {
                Object value = ((ConstantInsn) insn).value;
                if (value instanceof Long) {
                    pushValue(stack, org.objectweb.asm.Type.LONG_TYPE);
                } else if (value instanceof Double) {
                    pushValue(stack, org.objectweb.asm.Type.DOUBLE_TYPE);
                } else if (value instanceof Float) {
                    stack.add(2);
                } else if (value instanceof String) {
                    stack.add("java/lang/String");
                } else if (value instanceof MemberKey) {
                    stack.add("java/lang/invoke/MethodHandle");
                } else if (value instanceof org.objectweb.asm.Type) {
                    stack.add(((org.objectweb.asm.Type) value).getSort() == org.objectweb.asm.Type.METHOD ? "java/lang/invoke/MethodType" : "java/lang/Class");
                } else {
                    stack.add(1);
                }
                return true;
            }
            case 21: case 22: case 23: case 24: case 25: {
                int var = ((IndexPair) insn).var;
                if (opcode == 25) {
                    stack.add(locals.get(var));
                } else {
                    pushValue(stack, opcode == 21 ? org.objectweb.asm.Type.INT_TYPE : opcode == 22 ? org.objectweb.asm.Type.LONG_TYPE
                            : opcode == 23 ? org.objectweb.asm.Type.FLOAT_TYPE : org.objectweb.asm.Type.DOUBLE_TYPE);
                }
                return true;
            }
            case 46: case 51: case 52: case 53:
                pop(stack, 2);
                stack.add(1);
                return true;
            case 47:
                pop(stack, 2);
                pushValue(stack, org.objectweb.asm.Type.LONG_TYPE);
                return true;
            case 48:
                pop(stack, 2);
                stack.add(2);
                return true;
            case 49:
                pop(stack, 2);
                pushValue(stack, org.objectweb.asm.Type.DOUBLE_TYPE);
                return true;
            case 50: {
                pop(stack, 1);
                Object array = pop(stack, 1);
                if (array instanceof String && ((String) array).startsWith("[")) {
                    pushValue(stack, org.objectweb.asm.Type.getType(((String) array).substring(1)));
                } else {
                    stack.add(array instanceof String ? "java/lang/Object" : (Object) Integer.valueOf(5));
                }
                return true;
            }
            case 54: case 55: case 56: case 57: case 58: {
                int var = ((IndexPair) insn).var;
                if (opcode == 55 || opcode == 57) {
                    pop(stack, 2);
                    setLocal(locals, var + 1, 0);
                    setLocal(locals, var, opcode == 55 ? 4 : 3);
                } else {
                    setLocal(locals, var, pop(stack, 1));
                }
                return true;
            }
            case 79: case 81: case 83: case 84: case 85: case 86:
                pop(stack, 3);
                return true;
            case 80: case 82:
                pop(stack, 4);
                return true;
            case 87:
                pop(stack, 1);
                return true;
            case 88:
                pop(stack, 2);
                return true;
            case 89: case 90: case 91: case 92: case 93: case 94: case 95: {
                // Stack shuffles work slot by slot: DUP, DUP_X1, DUP_X2 copy the top slot, the DUP2
                // forms the top two, to below the next none, one or two slots.
                int copied = opcode <= 91 || opcode == 95 ? 1 : 2;
                int below = opcode == 95 ? 1 : (opcode - 89) % 3;
                if (n < copied + below) {
                    throw new IllegalArgumentException("Stack underflow");
                }
                java.util.List<Object> top = new java.util.ArrayList<Object>(stack.subList(n - copied, n));
                if (opcode == 95) {
                    Object a = stack.get(n - 1);
                    stack.set(n - 1, stack.get(n - 2));
                    stack.set(n - 2, a);
                } else {
                    stack.addAll(n - copied - below, top);
                }
                return true;
            }
            case 153: case 154: case 155: case 156: case 157: case 158: case 198: case 199:
                pop(stack, 1);
                return true;
            case 159: case 160: case 161: case 162: case 163: case 164: case 165: case 166:
                pop(stack, 2);
                return true;
            case 167:
                return false;
            case 168: case 169:
                throw new IllegalArgumentException("JSR and RET are not supported");
            case 170: case 171:
                pop(stack, 1);
                return false;
            case 172: case 173: case 174: case 175: case 176: case 177: case 191:
                return false;
            case 178: case 179: case 180: case 181: {
                // The node keeps the field's descriptor in name.
                org.objectweb.asm.Type type = org.objectweb.asm.Type.getType(((FieldAccessNode) insn).name);
                if (opcode == 179 || opcode == 181) {
                    pop(stack, type.getSize());
                }
                if (opcode == 180 || opcode == 181) {
                    pop(stack, 1);
                }
                if (opcode == 178 || opcode == 180) {
                    pushValue(stack, type);
                }
                return true;
            }
            case 182: case 183: case 184: case 185: case 186: {
                String descriptor = opcode == 186 ? ((InvokeDynamicInsn) insn).descriptor : ((MethodInsn) insn).descriptor;
                for (org.objectweb.asm.Type type : org.objectweb.asm.Type.getArgumentTypes(descriptor)) {
                    pop(stack, type.getSize());
                }
                if (opcode != 184 && opcode != 186) {
                    Object receiver = pop(stack, 1);
                    MethodInsn call = (MethodInsn) insn;
                    if (opcode == 183 && call.name.equals("<init>") && receiver instanceof StringConstant) {
                        // The constructor call initialises every copy of the new object.
                        String type = ((StringConstant) receiver).text;
                        java.util.Collections.replaceAll(stack, receiver, type);
                        java.util.Collections.replaceAll(locals, receiver, type);
                    }
                }
                pushValue(stack, org.objectweb.asm.Type.getReturnType(descriptor));
                return true;
            }
            case 187:
                stack.add(insn);
                return true;
            case 188: {
                pop(stack, 1);
                String[] arrays = {"[Z", "[C", "[F", "[D", "[B", "[S", "[I", "[J"};
                stack.add(arrays[((IntInsn) insn).operand - 4]);
                return true;
            }
            case 189: {
                pop(stack, 1);
                String element = ((StringConstant) insn).text;
                stack.add("[" + (element.startsWith("[") ? element : "L" + element + ";"));
                return true;
            }
            case 190: case 193:
                pop(stack, 1);
                stack.add(1);
                return true;
            case 192:
                pop(stack, 1);
                stack.add(((StringConstant) insn).text);
                return true;
            case 194: case 195:
                pop(stack, 1);
                return true;
            case 197:
                pop(stack, ((LdcNumberInsn) insn).dimensions);
                stack.add(((LdcNumberInsn) insn).descriptor);
                return true;
            default:
                break;
        }
        if (opcode >= 96 && opcode <= 131) {
            // Arithmetic, negation, shifts and bitwise operations, in groups of int, long, float
            // and double (shifts and bitwise ones: int and long only).
            int kind;
            int operands;
            if (opcode <= 115) {
                kind = (opcode - 96) % 4;
                operands = 2;
            } else if (opcode <= 119) {
                kind = opcode - 116;
                operands = 1;
            } else {
                kind = (opcode - 120) % 2;
                operands = opcode <= 125 ? -1 : 2;
            }
            org.objectweb.asm.Type type = kind == 0 ? org.objectweb.asm.Type.INT_TYPE : kind == 1 ? org.objectweb.asm.Type.LONG_TYPE
                    : kind == 2 ? org.objectweb.asm.Type.FLOAT_TYPE : org.objectweb.asm.Type.DOUBLE_TYPE;
            if (operands == -1) {
                // The shift distance is an int.
                pop(stack, 1 + type.getSize());
            } else {
                pop(stack, operands * type.getSize());
            }
            pushValue(stack, type);
            return true;
        }
        if (opcode >= 133 && opcode <= 152) {
            // Conversions and comparisons: operand and result types by opcode.
            String from = "IIIJJJFFFDDDIIIJFFDD";
            String to = "JFDIFDIJDIJFIIIIIIII";
            int size = org.objectweb.asm.Type.getType(from.substring(opcode - 133, opcode - 132)).getSize();
            pop(stack, opcode >= 148 ? 2 * size : size);
            pushValue(stack, org.objectweb.asm.Type.getType(to.substring(opcode - 133, opcode - 132)));
            return true;
        }
        throw new IllegalArgumentException("Unknown opcode " + opcode);
    }

    /** Rounds a bit width up to 1, 2, 4, 8 or 16, so that entries never straddle two longs. */
    public static int roundBits(int bits) {
        return bits <= 1 ? 1 : bits <= 2 ? 2 : bits <= 4 ? 4 : bits <= 8 ? 8 : 16;
    }

    public static int square(int n) {
        return n * n;
    }

    /** Rejects a size that is not a positive power of two. */
    public static void checkSize(int size) {
        if (size <= 0 || (size & size - 1) != 0)
            throw new IllegalArgumentException("size must be a power of two: " + size);
    }

    // ---- reflection ----

    /**
     * The step run before each reflective lookup; nothing needs preparing. It must load no game-facing class:
     * the class transformers call it while the loader defines a class.
     */
    public static void prepareReflection() {
    }

    /** The field of that name declared by type or a superclass, made accessible; throws if absent. */
    public static java.lang.reflect.Field findField(Class type, String name) {
        java.lang.reflect.Field field = findField(type, name, false);
        if (field == null)
            throw new RuntimeException(new NoSuchFieldException(type.getName() + "." + name));
        return field;
    }

    /** As findField(Class, String), but null when no such field exists. */
    public static java.lang.reflect.Field findField(Class type, String name, boolean unused) {
        for (Class c = type; c != null; c = c.getSuperclass()) {
            try {
                return JavaUtils.makeAccessible(c.getDeclaredField(name));
            } catch (NoSuchFieldException e) {
                // try the superclass
            }
        }
        return null;
    }

    /** The first field declared by type (or a superclass) whose type is fieldType, made accessible. */
    public static java.lang.reflect.Field findField(Class type, Class fieldType) {
        for (Class c = type; c != null; c = c.getSuperclass()) {
            for (java.lang.reflect.Field field : c.getDeclaredFields()) {
                if (field.getType() == fieldType)
                    return JavaUtils.makeAccessible(field);
            }
        }
        throw new RuntimeException(new NoSuchFieldException(type.getName() + " has no field of type " + fieldType.getName()));
    }

    /** The value, in instance (null for a static field), of the first field of type fieldType. */
    public static Object findFieldByType(Class type, Class fieldType, Object instance) {
        try {
            return findField(type, fieldType).get(instance);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /** The method of that name and parameters declared by type or a superclass, made accessible. */
    public static java.lang.reflect.Method findMethod(Class type, String name, Class[] parameters) {
        for (Class c = type; c != null; c = c.getSuperclass()) {
            try {
                java.lang.reflect.Method method = c.getDeclaredMethod(name, parameters);
                method.setAccessible(true);
                return method;
            } catch (NoSuchMethodException e) {
                // try the superclass
            }
        }
        throw new RuntimeException(new NoSuchMethodException(type.getName() + "." + name));
    }

    /** The value of the static field of that name. */
    public static Object getStaticField(Class type, String name) {
        try {
            return findField(type, name).get(null);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Registers a type handler under its class, by name and by identity.
     */
    public static void register(Class type, Object handler) {
        TypeRegistry.registry.put(type.getName(), handler);
        TypeRegistry.identityRegistry.put(type, handler);
    }

    /** The field of that name of the named class, made accessible; throws if either is absent. */
    public static java.lang.reflect.Field findField(String className, String name) {
        try {
            return findField(Class.forName(className), name);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** Makes the field of that name accessible, if it exists. */
    public static void makeAccessible(Class type, String name, boolean unused) {
        findField(type, name, unused);
    }

    // ---- launch: loader redirect and ObjectHolder patch ----

    public static String launchLoaderName() {
        return ForgeClassTransformer.launchInternalName;
    }

    public static String launchLoaderDesc() {
        return ForgeClassTransformer.launchDescriptor;
    }

    /** Gate of the newer-Java patches: Java major version above 8. */
    public static boolean patchesEnabled() {
        return JavaUtils.getJavaMajorVersion() > 8;
    }

    public static void markLaunchLoaderFound(LaunchClassLoaderVisitor visitor) {
        visitor.launchLoaderFound = true;
    }

    public static boolean isHolder(LaunchClassLoaderVisitor visitor) {
        return visitor.objectHolderFound;
    }

    public static ClassNodeBuilder holderInfo(LaunchClassLoaderVisitor visitor) {
        return visitor.holderInfo;
    }

    public static ClassVisitorDelegate holderFlags(LaunchClassLoaderVisitor visitor) {
        return visitor.next;
    }

    /** Replays the collected field into the next class visitor. */
    public static void setHolderFlags(ClassNodeBuilder field, ClassVisitorDelegate next) {
        field.accept(next);
    }

    public static String holderDesc() {
        return "Lmiteren/FieldMarker;";
    }

    public static void unlock(LockingClassVisitor visitor) {
        visitor.flag = true;
    }

    // ---- platform patches (ForgeClassTransformer): host classes before the loader redirect ----

    static final String LAUNCHWRAPPER_LOADER = "net/minecraft/launchwrapper/LaunchClassLoader";

    /** The real library's reader over the buffer's readable bytes. */
    static org.objectweb.asm.ClassReader classReader(java.nio.ByteBuffer buffer) {
        if (buffer.hasArray()) {
            return new org.objectweb.asm.ClassReader(buffer.array(), buffer.arrayOffset() + buffer.position(), buffer.remaining());
        }
        byte[] bytes = new byte[buffer.remaining()];
        buffer.duplicate().get(bytes);
        return new org.objectweb.asm.ClassReader(bytes);
    }

    /** Runs the class through the visitor made by patch over a writer, and returns the written class. */
    static java.nio.ByteBuffer rewriteClass(java.nio.ByteBuffer buffer, PlatformPatch patch) {
        org.objectweb.asm.ClassReader reader = classReader(buffer);
        org.objectweb.asm.ClassWriter writer = new org.objectweb.asm.ClassWriter(reader, 0);
        reader.accept(patch.wrap(writer), 0);
        return java.nio.ByteBuffer.wrap(writer.toByteArray());
    }

    /** One platform patch: the visitor that changes the class on its way to next. */
    interface PlatformPatch {
        org.objectweb.asm.ClassVisitor wrap(org.objectweb.asm.ClassVisitor next);
    }

    /**
     * Launch: its class loader is the project's loader (JavaUtils.getLaunchClassLoader()) instead of a new
     * launchwrapper loader over the URLs of its own loader cast to URLClassLoader, which newer Java's application
     * loader is not. Each {@code new LaunchClassLoader(...)} expression, its arguments included, is replaced.
     */
    public static java.nio.ByteBuffer patchLaunch(java.nio.ByteBuffer buffer) {
        return rewriteClass(buffer, new PlatformPatch() {
            public org.objectweb.asm.ClassVisitor wrap(org.objectweb.asm.ClassVisitor next) {
                return new org.objectweb.asm.ClassVisitor(org.objectweb.asm.Opcodes.ASM9, next) {
                    @Override
                    public org.objectweb.asm.MethodVisitor visitMethod(int access, String name, String desc, String signature, String[] exceptions) {
                        return new org.objectweb.asm.MethodVisitor(org.objectweb.asm.Opcodes.ASM9, super.visitMethod(access, name, desc, signature, exceptions)) {
                            /** The method's writer while the construction is dropped (mv is null then), else null. */
                            private org.objectweb.asm.MethodVisitor writer;

                            @Override
                            public void visitTypeInsn(int opcode, String type) {
                                if (opcode == org.objectweb.asm.Opcodes.NEW && type.equals(LAUNCHWRAPPER_LOADER) && this.writer == null) {
                                    this.writer = this.mv;
                                    this.mv = null;
                                }
                                super.visitTypeInsn(opcode, type);
                            }

                            @Override
                            public void visitMethodInsn(int opcode, String owner, String name, String desc, boolean itf) {
                                super.visitMethodInsn(opcode, owner, name, desc, itf);
                                if (this.writer != null && opcode == org.objectweb.asm.Opcodes.INVOKESPECIAL && owner.equals(LAUNCHWRAPPER_LOADER) && name.equals("<init>")) {
                                    this.mv = this.writer;
                                    this.writer = null;
                                    super.visitMethodInsn(org.objectweb.asm.Opcodes.INVOKESTATIC, "miteren/JavaUtils", "getLaunchClassLoader", "()Ljava/lang/ClassLoader;", false);
                                    // retyped to the project loader by the loader redirect that runs later
                                    super.visitTypeInsn(org.objectweb.asm.Opcodes.CHECKCAST, LAUNCHWRAPPER_LOADER);
                                }
                            }
                        };
                    }
                };
            }
        });
    }

    /** Nothing in the project says what changes here: returned as it is. */
    public static java.nio.ByteBuffer patchTweakerInterface(java.nio.ByteBuffer buffer) {
        return buffer;
    }

    /** Nothing in the project says what changes here: returned as it is. */
    public static java.nio.ByteBuffer patchVanillaTweaker(java.nio.ByteBuffer buffer) {
        return buffer;
    }

    /** Never instantiated under the project loader; nothing in the project says what changes here. */
    public static java.nio.ByteBuffer patchLaunchClassLoader(java.nio.ByteBuffer buffer) {
        return buffer;
    }

    /** Nothing in the project says what changes here: returned as it is. */
    public static java.nio.ByteBuffer patchCoreModManager(java.nio.ByteBuffer buffer) {
        return buffer;
    }

    /** Nothing in the project says what changes here: returned as it is. */
    public static java.nio.ByteBuffer patchModAccessTransformer(java.nio.ByteBuffer buffer) {
        return buffer;
    }

    /** Nothing in the project says what changes here: returned as it is. */
    public static java.nio.ByteBuffer patchLoader(java.nio.ByteBuffer buffer) {
        return buffer;
    }

    /**
     * The platform's tweaker: injectIntoClassLoader first calls JavaUtils.bootstrap(), which loads the core. Launch
     * has made its blackboard by then (it creates the tweakers after), and the platform's Loader reads
     * FMLInjectionData.containers only once the game runs, after every tweaker.
     */
    public static java.nio.ByteBuffer patchFmlTweaker(java.nio.ByteBuffer buffer) {
        return rewriteClass(buffer, new PlatformPatch() {
            public org.objectweb.asm.ClassVisitor wrap(org.objectweb.asm.ClassVisitor next) {
                return new org.objectweb.asm.ClassVisitor(org.objectweb.asm.Opcodes.ASM9, next) {
                    @Override
                    public org.objectweb.asm.MethodVisitor visitMethod(int access, String name, String desc, String signature, String[] exceptions) {
                        org.objectweb.asm.MethodVisitor mv = super.visitMethod(access, name, desc, signature, exceptions);
                        if (!name.equals("injectIntoClassLoader")) {
                            return mv;
                        }
                        return new org.objectweb.asm.MethodVisitor(org.objectweb.asm.Opcodes.ASM9, mv) {
                            @Override
                            public void visitCode() {
                                super.visitCode();
                                super.visitMethodInsn(org.objectweb.asm.Opcodes.INVOKESTATIC, "miteren/JavaUtils", "bootstrap", "()V", false);
                            }
                        };
                    }
                };
            }
        });
    }

    /** No stand-in for the class and nothing in the project says what changes: returned as it is. */
    public static java.nio.ByteBuffer patchEnumHelper(java.nio.ByteBuffer buffer) {
        return buffer;
    }

    /** No stand-in for the class and nothing in the project says what changes: returned as it is. */
    public static java.nio.ByteBuffer patchFinalFieldHelper(java.nio.ByteBuffer buffer) {
        return buffer;
    }

    /** No stand-in for the class and nothing in the project says what changes: returned as it is. */
    public static java.nio.ByteBuffer patchObjectHolderRegistry(java.nio.ByteBuffer buffer) {
        return buffer;
    }

    /** No stand-in for the class and nothing in the project says what changes: returned as it is. */
    public static java.nio.ByteBuffer patchVersionVisitor(java.nio.ByteBuffer buffer) {
        return buffer;
    }

    /**
     * Blocks and Items, whose fields the platform fills as object holders: each public static final field loses
     * final and gets the marker annotation, as the loader redirect does for annotated holders, so newer Java lets
     * them be set.
     */
    public static java.nio.ByteBuffer patchRegistryHolder(java.nio.ByteBuffer buffer) {
        return rewriteClass(buffer, new PlatformPatch() {
            public org.objectweb.asm.ClassVisitor wrap(org.objectweb.asm.ClassVisitor next) {
                return new org.objectweb.asm.ClassVisitor(org.objectweb.asm.Opcodes.ASM9, next) {
                    @Override
                    public org.objectweb.asm.FieldVisitor visitField(int access, String name, String desc, String signature, Object value) {
                        int holder = org.objectweb.asm.Opcodes.ACC_PUBLIC | org.objectweb.asm.Opcodes.ACC_STATIC | org.objectweb.asm.Opcodes.ACC_FINAL;
                        if ((access & holder) != holder) {
                            return super.visitField(access, name, desc, signature, value);
                        }
                        org.objectweb.asm.FieldVisitor fv = super.visitField(access & ~org.objectweb.asm.Opcodes.ACC_FINAL, name, desc, signature, value);
                        fv.visitAnnotation(holderDesc(), true).visitEnd();
                        return fv;
                    }
                };
            }
        });
    }

    // ---- logging over NamedLogger (one body: log) ----

    /** True when a is strictly less severe than b. */
    public static boolean isAtMost(LogLevel a, LogLevel b) {
        return a.ordinal() > b.ordinal();
    }

    /** Formats only when arguments are given; a last Throwable argument is the cause. */
    public static void log(NamedLogger logger, LogLevel level, String fmt, Object... args) {
        LogSink sink = Logs.debugLog;
        if (sink == null || !sink.isLoggable(level)) {
            return;
        }
        Throwable cause = null;
        if (args.length > 0 && args[args.length - 1] instanceof Throwable) {
            cause = (Throwable) args[args.length - 1];
        }
        String message = args.length == 0 ? fmt : String.format(fmt, args);
        sink.log(System.currentTimeMillis(), level, logger, message, null, cause);
    }

    public static NamedLogger logger() {
        return Logs.generalLog;
    }

    public static void logInfo(NamedLogger logger, String fmt, Object... args) {
        log(logger, LogLevel.INFO, fmt, args);
    }

    public static void logWarn(NamedLogger logger, String fmt, Object... args) {
        log(logger, LogLevel.WARN, fmt, args);
    }

    public static void logError(NamedLogger logger, String fmt, Object... args) {
        log(logger, LogLevel.ERROR, fmt, args);
    }

    // ---- lifecycle: jar location and integrity ----

    /** Path of the class's code source (jar file or class directory), null if unknown. */
    public static java.nio.file.Path getSourcePath(Class type) {
        try {
            java.security.CodeSource source = type.getProtectionDomain().getCodeSource();
            if (source == null || source.getLocation() == null) {
                return null;
            }
            return java.nio.file.Paths.get(source.getLocation().toURI());
        } catch (java.net.URISyntaxException | IllegalArgumentException | SecurityException e) {
            return null;
        }
    }

    public static java.nio.file.Path locateJar(Class type) {
        return getSourcePath(type);
    }

    /** The file's bytes, or null when it can't be read (e.g. a directory). */
    public static byte[] readAllBytes(java.nio.file.Path path, byte[] buffer) {
        try {
            return java.nio.file.Files.readAllBytes(path);
        } catch (java.io.IOException e) {
            return null;
        }
    }

    public static boolean matchesDigest(java.nio.file.Path jar, byte[] expected) throws java.io.IOException {
        return java.security.MessageDigest.isEqual(digestFile(jar), expected);
    }

    public static RuntimeException newFatalError(String message) {
        return new MiteRenException(message);
    }

    /** Whether this is the physical client: the side the platform was launched as. */
    public static boolean isClientSide() {
        return net.minecraftforge.fml.common.FMLCommonHandler.instance().getSide() == net.minecraftforge.fml.relauncher.Side.CLIENT;
    }

    private static final java.lang.ref.ReferenceQueue leakQueue = new java.lang.ref.ReferenceQueue();

    public static java.lang.ref.ReferenceQueue leakQueue() {
        return leakQueue;
    }

    public static Class classOf(LeakReference ref) {
        return ref.type;
    }

    public static String describeRef(LeakReference ref) {
        return ref.description;
    }

    public static int intValue(Object value) {
        if (value instanceof ConfigValue) {
            ((ConfigValue) value).apply();
            value = ((ConfigValue) value).value;
        }
        return ((Number) value).intValue();
    }

    /** Fails fast when owner has no field of the given type. */
    public static void checkFieldType(Class owner, Class type) {
        findField(owner, type);
    }

    /** The deferred entries read as the given type, by the same rules as the config sections. */
    public static Object resolveValue(ConfigResource entries, Object value, java.lang.reflect.Type type, java.lang.reflect.Field field) {
        try {
            return BytecodeUtil.readConfigValue(entries.entries(), value, type, field);
        } catch (LineParseException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    public static byte[] readFully(java.io.InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) >= 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    // ---- transformer rule helpers ----

    /**
     * True when the member owner.name desc is the one the key names. A key is "name", "name desc",
     * "owner/name" or "owner/name desc", compared as given (the owner after mapOwner); a key of
     * any other form names no member.
     */
    public static boolean matches(String owner, String name, String desc, String key) {
        if (key == null)
            return false;
        int space = key.indexOf(' ');
        String member = space < 0 ? key : key.substring(0, space);
        if (space >= 0 && !key.substring(space + 1).equals(desc))
            return false;
        int slash = member.lastIndexOf('/');
        if (slash >= 0 && !member.substring(0, slash).equals(mapOwner(owner)))
            return false;
        return member.substring(slash + 1).equals(name);
    }

    public static boolean matchesMethod(MethodInsn insn, String key) {
        return matches(insn.owner, insn.name, insn.descriptor, key);
    }

    /** As matches; extra, when given, is a second key for the same field. */
    public static boolean matchesField(String owner, String name, String desc, String key, String extra) {
        return matches(owner, name, desc, key) || extra != null && matches(owner, name, desc, extra);
    }

    /** The node keeps the field name in descriptor and the type in name. */
    public static boolean matchesField(FieldAccessNode insn, String key, String extra) {
        return matchesField(insn.owner, insn.descriptor, insn.name, key, extra);
    }

    /** First method whose name the key names (and whose descriptor is desc, if given). */
    public static NodeBuildingMethodVisitor findMethod(ClassData cls, String desc, String key) {
        for (Object o : cls.methodList) {
            NodeBuildingMethodVisitor method = (NodeBuildingMethodVisitor) o;
            if ((desc == null || desc.equals(method.descriptor)) && matches(cls.name, method.name, method.descriptor, key))
                return method;
        }
        return null;
    }

    /**
     * Runtime name of a class name from a class file. The classes reach the transformers with
     * their runtime names already, so the name is returned as it is.
     */
    public static String mapOwner(String owner) {
        return owner;
    }

    public static void retarget(MethodInsn insn, String owner, String name) {
        insn.owner = owner;
        insn.name = name;
    }

    /** INVOKESTATIC of "owner/name" with the given descriptor. */
    public static InstructionNode methodInsn(String member, String desc) {
        int slash = member.lastIndexOf('/');
        return new MethodInsn(184, member.substring(0, slash), member.substring(slash + 1), desc, false);
    }

    /** Parameter descriptors of a method descriptor. */
    public static java.util.List argumentTypes(String desc) {
        java.util.List list = new java.util.ArrayList();
        for (org.objectweb.asm.Type type : getArgumentTypes(desc)) {
            list.add(type.getDescriptor());
        }
        return list;
    }

    /** Stack slots of a value of this type: 2 for J and D, 0 for V, else 1. */
    public static int typeSize(String desc) {
        char c = desc.charAt(0);
        return c == 'J' || c == 'D' ? 2 : c == 'V' ? 0 : 1;
    }

    public static String returnTypeOf(String methodDesc) {
        return methodDesc.substring(methodDesc.lastIndexOf(')') + 1);
    }

    /** Instruction pushing the default value of a type: 0 of its kind, or null. */
    public static InstructionNode defaultValueInsn(String desc) {
        switch (desc.charAt(0)) {
            case 'J':
                return new IntConstant(9);
            case 'F':
                return new IntConstant(11);
            case 'D':
                return new IntConstant(14);
            case 'L':
            case '[':
                return new IntConstant(1);
            default:
                return new IntConstant(3);
        }
    }

    /** xRETURN for a return type. */
    public static InstructionNode returnInsn(String desc) {
        switch (desc.charAt(0)) {
            case 'V':
                return new IntConstant(177);
            case 'J':
                return new IntConstant(173);
            case 'F':
                return new IntConstant(174);
            case 'D':
                return new IntConstant(175);
            case 'L':
            case '[':
                return new IntConstant(176);
            default:
                return new IntConstant(172);
        }
    }

    /** Local slots taken by the arguments, plus one for this on an instance method. */
    public static int localsSize(NodeBuildingMethodVisitor method) {
        int size = (method.access & 8) == 0 ? 1 : 0;
        for (org.objectweb.asm.Type type : getArgumentTypes(method.descriptor)) {
            size += getSize(type);
        }
        return size;
    }

    private static final String STACK_POPS = "00000000000000000000000000000000000000000000002222222212121111122221111222211113434333312123234224242424242424242424121223232324242401112221112221114224411111122222222000111212100000000000111111110011";
    private static final String STACK_PUSHES = "01111111122111221110012121111122221111222211111212111100000000000000000000000000000000000234456212121212121212121212121212121212121202121121221211111111100000000000000010000000000000000001111011000100";

    /** Stack slots one instruction pops and pushes; labels, frames and line numbers give 0 and 0. */
    public static StackEffect stackEffect(InstructionNode insn) {
        int op = opcodeOf(insn);
        if (op < 0)
            return new StackEffect(0, 0);
        if (insn instanceof MethodInsn || insn instanceof InvokeDynamicInsn) {
            String desc = insn instanceof MethodInsn ? ((MethodInsn) insn).descriptor : ((InvokeDynamicInsn) insn).descriptor;
            int pops = op == 184 || op == 186 ? 0 : 1;
            for (org.objectweb.asm.Type type : getArgumentTypes(desc)) {
                pops += getSize(type);
            }
            return new StackEffect(pops, typeSize(returnTypeOf(desc)));
        }
        if (insn instanceof FieldAccessNode) {
            int size = typeSize(((FieldAccessNode) insn).name);
            switch (op) {
                case 178:
                    return new StackEffect(0, size);
                case 179:
                    return new StackEffect(size, 0);
                case 180:
                    return new StackEffect(1, size);
                default:
                    return new StackEffect(1 + size, 0);
            }
        }
        if (insn instanceof LdcNumberInsn)
            return new StackEffect(((LdcNumberInsn) insn).dimensions, 1);
        if (insn instanceof ConstantInsn) {
            Object value = ((ConstantInsn) insn).value;
            return new StackEffect(0, value instanceof Long || value instanceof Double ? 2 : 1);
        }
        return new StackEffect(STACK_POPS.charAt(op) - '0', STACK_PUSHES.charAt(op) - '0');
    }

    /** The template class becomes thisName, a name in rule.replacements its replacement; others stay. */
    public static String remapName(ClassResetRule rule, String name, String thisName) {
        if (name == null)
            return null;
        if (name.equals(rule.targetClass))
            return thisName;
        Object replacement = rule.replacements.get(name);
        return replacement != null ? (String) replacement : name;
    }

    /** remapName applied to every class named in a descriptor or signature (each L...; or L...<). */
    public static String remapDesc(ClassResetRule rule, String desc, String thisName) {
        if (desc == null)
            return null;
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < desc.length()) {
            char c = desc.charAt(i);
            sb.append(c);
            i++;
            if (c == 'L') {
                int end = i;
                while (end < desc.length() && desc.charAt(end) != ';' && desc.charAt(end) != '<')
                    end++;
                sb.append(remapName(rule, desc.substring(i, end), thisName));
                i = end;
            }
        }
        return sb.toString();
    }

    /** The frames of the method's code as it is now; owner is the class the method is in. */
    public static StackMapBuilder buildCall(NodeBuildingMethodVisitor method, String owner) {
        return new StackMapBuilder(method, owner);
    }

    /**
     * Writes the analysed sizes back into the method; with writeFrames, each frame node of the code
     * is given the full frame computed at its place.
     */
    public static void replaceInstructions(NodeBuildingMethodVisitor method, StackMapBuilder frames, boolean writeFrames) {
        method.maxStack = frames.maxStack;
        method.maxLocals = Math.max(method.maxLocals, localsSize(method));
        InstructionNode[] insns = insnArray(method.instructions);
        for (int i = 0; i < insns.length; ++i) {
            ObjectArrayPair frame = frames.frames[i];
            if (frame == null)
                continue;
            method.maxLocals = Math.max(method.maxLocals, frame.outputs.length);
            if (writeFrames && insns[i] instanceof FrameNode) {
                Object[] locals = compactFrame(frame.outputs);
                Object[] stack = compactFrame(frame.inputs);
                insertBefore(method.instructions, insns[i], new FrameNode(-1, locals.length, locals, stack.length, stack));
                removeInsn(method.instructions, insns[i]);
            }
        }
    }

    /** Frame values as a frame node lists them: the TOP after a long or double is left out. */
    private static Object[] compactFrame(Object[] values) {
        java.util.List<Object> res = new java.util.ArrayList<Object>();
        for (int i = 0; i < values.length; ++i) {
            res.add(values[i]);
            if ((Integer.valueOf(4).equals(values[i]) || Integer.valueOf(3).equals(values[i])) && i + 1 < values.length)
                ++i;
        }
        return res.toArray();
    }


    /** SHA-256 of the file's bytes: the jar digest that matchesDigest compares and the version check sends. */
    public static byte[] digestFile(java.nio.file.Path path) throws java.io.IOException {
        try {
            return java.security.MessageDigest.getInstance("SHA-256").digest(java.nio.file.Files.readAllBytes(path));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
