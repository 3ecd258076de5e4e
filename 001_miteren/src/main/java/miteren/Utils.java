/*
 * Static helpers over several project types. They cover slot lookup, growth and removal for a
 * probing hash map, and the replay and copying of type annotations attached to instruction nodes.
 * They also load a class reader by internal name and provide a writer side that interns
 * constant-pool entries in a chained hash table. That writer side appends modified UTF-8 strings,
 * type references and shorts to a growable byte store. All three byte-store methods share one
 * rule: data ends at cursor, and an array that is too small is first replaced by one at least
 * twice as long, so store.data may be a new array after any call.
 */
package miteren;

public class Utils {

    // ---- CustomHashMap ----

    /** Slot of the equal key, or the empty slot where it belongs. */
    public static int findSlot(CustomHashMap map, Object key) {
        // The false flag is passed to AsmUtil.probe unchanged; removeAt below tells an empty slot
        // found this way apart by checking keys[slot] for null.
        return AsmUtil.probe(map.keys, key, false);
    }

    public static void rehash(CustomHashMap map) {
        Object[] oldKeys = map.keys;
        Object[] oldValues = map.values;
        // Both arrays double together so keys and values stay index-aligned, e.g. 16 slots become
        // 32; the old arrays live only in these locals until moveAll has been given them.
        map.keys = new Object[oldKeys.length << 1];
        map.values = new Object[oldKeys.length << 1];
        AsmUtil.moveAll(oldKeys, oldValues, map.keys, map.values, false);
    }

    /** Returns the removed value; null when the slot is empty. */
    public static Object removeAt(CustomHashMap map, int slot) {
        // An empty slot changes nothing: size is decremented only after a key was actually there.
        if (map.keys[slot] == null) {
            return null;
        }
        // Taken before shiftBack so the returned value is the one that sat at slot when removeAt
        // was called.
        Object old = map.values[slot];
        AsmUtil.shiftBack(map.keys, map.values, null, slot, false);
        --map.size;
        return old;
    }

    public static int sizeOf(ObjectIdentityMap map) {
        return map.count;
    }

    // ---- bytecode library: node metadata (type annotations on instructions) ----

    /** Replays the node's type annotations after the node itself. */
    public static void acceptMetadata(InstructionNode node, DelegatingVisitor mv) {
        // Visible annotations are replayed before invisible ones; a null list means none of that
        // kind and is skipped rather than iterated.
        if (node.visibleAnnotations != null) {
            acceptAll(node.visibleAnnotations, mv, true);
        }
        if (node.invisibleAnnotations != null) {
            acceptAll(node.invisibleAnnotations, mv, false);
        }
    }

    private static void acceptAll(java.util.List annotations, DelegatingVisitor mv, boolean visible) {
        for (int i = 0; i < annotations.size(); ++i) {
            BaseSection annotation = (BaseSection) annotations.get(i);
            // Each annotation's header (type reference, path, descriptor, visibility) opens an
            // annotation visitor on mv, and the annotation then replays its contents into that
            // visitor.
            annotation.accept(mv.visitInsnAnnotation(annotation.typeRef, annotation.typePath, annotation.desc, visible));
        }
    }

    /** Copies the node's type annotations into clone and returns clone. */
    public static <T extends InstructionNode> T copyMetadata(T clone, InstructionNode node) {
        // Only non-null lists are copied, so for a node without annotations clone keeps whatever
        // lists it already had.
        if (node.visibleAnnotations != null) {
            clone.visibleAnnotations = copyAll(node.visibleAnnotations);
        }
        if (node.invisibleAnnotations != null) {
            clone.invisibleAnnotations = copyAll(node.invisibleAnnotations);
        }
        return clone;
    }

    /** A new list holding a copy of each type annotation. */
    private static java.util.List copyAll(java.util.List annotations) {
        java.util.List copies = new java.util.ArrayList();
        for (int i = 0; i < annotations.size(); ++i) {
            BaseSection annotation = (BaseSection) annotations.get(i);
            // The copy starts with the same header and gets its contents by having the original
            // accept it as its visitor.
            BaseSection copy = new BaseSection(annotation.typeRef, annotation.typePath, annotation.desc);
            annotation.accept(copy);
            copies.add(copy);
        }
        return copies;
    }

    // ---- bytecode library: reading ----

    /** Reader handle on a class the launcher's loader can find by internal name, or null. */
    public static ConstantPoolReader findClassInfo(String internalName) {
        // The loader is asked by binary name, so "a/b/C" becomes "a.b.C"; null bytes give a null
        // reader instead of an exception.
        byte[] bytes = JavaUtils.readClassBytes(internalName.replace('/', '.'));
        return bytes == null ? null : new ConstantPoolReader(bytes);
    }

    // ---- bytecode library: idle own writer (class bytes are written by the real library) ----

    public static int newUtf8(ClassBuilder builder, String value) {
        // Each wrapper returns the pool index (slot) of the interned entry; as in the class-file
        // format, tag 1 is Utf8, 7 a class and 19 a module.
        return newConstantItem(builder, 1, value).slot;
    }

    public static int newClass(ClassBuilder builder, String internalName) {
        return newConstantItem(builder, 7, internalName).slot;
    }

    public static int newModule(ClassBuilder builder, String moduleName) {
        return newConstantItem(builder, 19, moduleName).slot;
    }

    public static int newNameType(ClassBuilder builder, String name, String descriptor) {
        // The two Utf8 entries are interned first, so they get lower indexes than the
        // name-and-type entry that refers to them.
        newUtf8(builder, name);
        newUtf8(builder, descriptor);
        // ';' never occurs in a member name, so the joined key is unique.
        return newConstantItem(builder, 12, name + ';' + descriptor).slot;
    }

    public static NodeInfo newConstantItem(ClassBuilder builder, int tag, String value) {
        // Masking clears the sign bit so the modulo gives a valid bucket: tag + hashCode = -5
        // becomes 2147483643, which lands in bucket 11 of a 16-slot table.
        int hash = 0x7FFFFFFF & (tag + value.hashCode());
        NodeInfo[] table = builder.symbolTable;
        int bucket = hash % table.length;
        // A hit needs the same tag (kept in size), the same masked hash (kept in flags) and an
        // equal string, so the same text under two tags gives two separate entries.
        for (NodeInfo item = table[bucket]; item != null; item = item.next) {
            if (item.size == tag && item.flags == hash && value.equals(item.name)) {
                return item;
            }
        }
        // Class, string, method type, module and package entries refer to a Utf8 entry.
        if (tag == 7 || tag == 8 || tag == 16 || tag == 19 || tag == 20) {
            // The Utf8 entry is added before this item takes nextIndex, so it always gets the
            // lower index.
            newUtf8(builder, value);
        }
        // Indexes are handed out in creation order, and a new item is pushed at the head of its
        // bucket's chain.
        NodeInfo item = new NodeInfo(builder.nextIndex++);
        item.size = tag;
        item.name = value;
        item.flags = hash;
        item.next = table[bucket];
        table[bucket] = item;
        return item;
    }

    public static ByteStore encodeUtf8(ByteStore store, String value, int offset, int maxByteLength) {
        // Modified UTF-8 of value from offset on, appended; a length short reserved just before
        // the characters already written is filled in.
        int byteLength = offset;
        // Chars 1 to 0x7F take one byte, 0 and chars up to 0x7FF take two, and the rest take
        // three, so char 0 becomes two bytes; byteLength starts at offset because the first offset
        // characters are already in the store at one byte each.
        for (int i = offset; i < value.length(); ++i) {
            char c = value.charAt(i);
            byteLength += c >= 1 && c <= 0x7F ? 1 : c <= 0x7FF ? 2 : 3;
        }
        // The check runs before any write, so a string that is too long leaves data and cursor as
        // they were.
        if (byteLength > maxByteLength) {
            throw new IllegalArgumentException("UTF8 string too large");
        }
        // start points at the two reserved bytes that sit before the offset bytes already written,
        // and the big-endian total goes there; when start is negative, no length is written.
        int start = store.cursor - offset - 2;
        if (start >= 0) {
            store.data[start] = (byte) (byteLength >>> 8);
            store.data[start + 1] = (byte) byteLength;
        }
        int length = store.cursor;
        // Only byteLength - offset bytes still need room, since the first offset bytes are already
        // stored.
        if (length + byteLength - offset > store.data.length) {
            byte[] data = new byte[Math.max(2 * store.data.length, length + byteLength - offset)];
            System.arraycopy(store.data, 0, data, 0, length);
            store.data = data;
        }
        byte[] data = store.data;
        for (int i = offset; i < value.length(); ++i) {
            char c = value.charAt(i);
            if (c >= 1 && c <= 0x7F) {
                data[length++] = (byte) c;
            } else if (c <= 0x7FF) {
                // For example 'é' (0xE9) gives 0xC0 | 3 and 0x80 | 0x29, the bytes 0xC3 0xA9.
                data[length++] = (byte) (0xC0 | c >> 6 & 0x1F);
                data[length++] = (byte) (0x80 | c & 0x3F);
            } else {
                data[length++] = (byte) (0xE0 | c >> 12 & 0xF);
                data[length++] = (byte) (0x80 | c >> 6 & 0x3F);
                data[length++] = (byte) (0x80 | c & 0x3F);
            }
        }
        store.cursor = length;
        return store;
    }

    public static void putTypeReference(int typeRef, ByteTreeDump path, ByteStore store) {
        // Target type and target info (its size depends on the sort), then the type path.
        byte[] target;
        // The top byte is the target type and fixes how many target-info bytes follow it, each
        // taken from the next lower byte of typeRef: one for 0x00, 0x01 and 0x16, none for 0x13 to
        // 0x15, three for 0x47 to 0x4B, and two otherwise.
        switch (typeRef >>> 24) {
            case 0x00:
            case 0x01:
            case 0x16:
                target = new byte[] {(byte) (typeRef >>> 24), (byte) (typeRef >>> 16)};
                break;
            case 0x13:
            case 0x14:
            case 0x15:
                target = new byte[] {(byte) (typeRef >>> 24)};
                break;
            case 0x47:
            case 0x48:
            case 0x49:
            case 0x4A:
            case 0x4B:
                target = new byte[] {(byte) (typeRef >>> 24), (byte) (typeRef >>> 16), (byte) (typeRef >>> 8), (byte) typeRef};
                break;
            default:
                target = new byte[] {(byte) (typeRef >>> 24), (byte) (typeRef >>> 16), (byte) (typeRef >>> 8)};
                break;
        }
        // A type path is a step-count byte then two bytes per step, copied as is from path.bytes
        // at path.index; 2 steps copy 5 bytes. A null path is written as one zero byte, the empty
        // path.
        int pathLength = path == null ? 1 : 2 * AsmUtil.readLength(path) + 1;
        int length = store.cursor;
        if (length + target.length + pathLength > store.data.length) {
            byte[] data = new byte[Math.max(2 * store.data.length, length + target.length + pathLength)];
            System.arraycopy(store.data, 0, data, 0, length);
            store.data = data;
        }
        System.arraycopy(target, 0, store.data, length, target.length);
        length += target.length;
        if (path == null) {
            store.data[length] = 0;
        } else {
            System.arraycopy(path.bytes, path.index, store.data, length, pathLength);
        }
        store.cursor = length + pathLength;
    }

    /** Appends a big-endian short, growing the array when needed. */
    public static ByteStore putShort(ByteStore store, int value) {
        int length = store.cursor;
        if (length + 2 > store.data.length) {
            byte[] data = new byte[Math.max(2 * store.data.length, length + 2)];
            System.arraycopy(store.data, 0, data, 0, length);
            store.data = data;
        }
        // High byte first: 0x1234 is stored as 0x12 then 0x34, and the casts drop any bits above
        // 16.
        store.data[length] = (byte) (value >>> 8);
        store.data[length + 1] = (byte) value;
        store.cursor = length + 2;
        return store;
    }
}
