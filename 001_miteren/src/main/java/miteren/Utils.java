package miteren;

public class Utils {

    // ---- CustomHashMap ----

    /** Slot of the equal key, or the empty slot where it belongs. */
    public static int findSlot(CustomHashMap map, Object key) {
        Object[] keys = map.keys;
        int mask = keys.length - 1;
        int i = AsmUtil.mixHash(key.hashCode()) & mask;
        Object stored;
        while ((stored = keys[i]) != null && !key.equals(stored)) {
            i = i + 1 & mask;
        }
        return i;
    }

    public static void rehash(CustomHashMap map) {
        Object[] oldKeys = map.keys;
        Object[] oldValues = map.values;
        map.keys = new Object[oldKeys.length << 1];
        map.values = new Object[oldKeys.length << 1];
        for (int i = 0; i < oldKeys.length; ++i) {
            if (oldKeys[i] != null) {
                int slot = findSlot(map, oldKeys[i]);
                map.keys[slot] = oldKeys[i];
                map.values[slot] = oldValues[i];
            }
        }
    }

    /** Returns the removed value; null when the slot is empty. */
    public static Object removeAt(CustomHashMap map, int slot) {
        if (map.keys[slot] == null) {
            return null;
        }
        Object old = map.values[slot];
        AsmUtil.shiftBack(map.keys, map.values, null, slot, false);
        --map.size;
        return old;
    }

    public static int tableSize(int n) {
        return AsmUtil.nextPowerOfTwo(n);
    }

    public static int scaledCapacity(int capacity16, int loadFactor) {
        return AsmUtil.capacityFor(capacity16, loadFactor);
    }

    public static int sizeOf(ObjectIdentityMap map) {
        return map.count;
    }

    // ---- bytecode library: node metadata (type annotations on instructions) ----

    /** Replays the node's type annotations after the node itself. */
    public static void acceptMetadata(InstructionNode node, DelegatingVisitor mv) {
        if (node.visibleAnnotations != null) {
            for (int i = 0; i < node.visibleAnnotations.size(); ++i) {
                BaseSection annotation = (BaseSection) node.visibleAnnotations.get(i);
                annotation.accept(mv.visitInsnAnnotation(annotation.typeRef, annotation.typePath, annotation.desc, true));
            }
        }
        if (node.invisibleAnnotations != null) {
            for (int i = 0; i < node.invisibleAnnotations.size(); ++i) {
                BaseSection annotation = (BaseSection) node.invisibleAnnotations.get(i);
                annotation.accept(mv.visitInsnAnnotation(annotation.typeRef, annotation.typePath, annotation.desc, false));
            }
        }
    }

    /** Copies the node's type annotations into clone and returns clone. */
    public static <T extends InstructionNode> T copyMetadata(T clone, InstructionNode node) {
        if (node.visibleAnnotations != null) {
            clone.visibleAnnotations = new java.util.ArrayList();
            for (int i = 0; i < node.visibleAnnotations.size(); ++i) {
                BaseSection annotation = (BaseSection) node.visibleAnnotations.get(i);
                BaseSection copy = new BaseSection(annotation.typeRef, annotation.typePath, annotation.desc);
                annotation.accept(copy);
                clone.visibleAnnotations.add(copy);
            }
        }
        if (node.invisibleAnnotations != null) {
            clone.invisibleAnnotations = new java.util.ArrayList();
            for (int i = 0; i < node.invisibleAnnotations.size(); ++i) {
                BaseSection annotation = (BaseSection) node.invisibleAnnotations.get(i);
                BaseSection copy = new BaseSection(annotation.typeRef, annotation.typePath, annotation.desc);
                annotation.accept(copy);
                clone.invisibleAnnotations.add(copy);
            }
        }
        return clone;
    }

    // ---- bytecode library: reading ----

    public static void acceptClass(ConstantPoolReader reader, ClassVisitorDelegate visitor, int flags) {
        AsmUtil.acceptClass(reader, visitor, flags);
    }

    /** Reader handle on a class the launcher's loader can find by internal name, or null. */
    public static ConstantPoolReader findClassInfo(String internalName) {
        byte[] bytes = JavaUtils.readClassBytes(internalName.replace('/', '.'));
        return bytes == null ? null : new ConstantPoolReader(bytes);
    }

    // ---- bytecode library: idle own writer (class bytes are written by the real library) ----

    public static int newUtf8(ClassBuilder builder, String value) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static int newClass(ClassBuilder builder, String internalName) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static int newModule(ClassBuilder builder, String moduleName) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static int newNameType(ClassBuilder builder, String name, String descriptor) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static NodeInfo newConstantItem(ClassBuilder builder, int tag, String value) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static ByteStore encodeUtf8(ByteStore store, String value, int offset, int maxByteLength) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static void putTypeReference(int typeRef, ByteTreeDump path, ByteStore store) {
        throw new UnsupportedOperationException("not written yet");
    }

    /** Appends a big-endian short, growing the array when needed. */
    public static ByteStore putShort(ByteStore store, int value) {
        int length = store.cursor;
        if (length + 2 > store.data.length) {
            byte[] data = new byte[Math.max(2 * store.data.length, length + 2)];
            System.arraycopy(store.data, 0, data, 0, length);
            store.data = data;
        }
        store.data[length] = (byte) (value >>> 8);
        store.data[length + 1] = (byte) value;
        store.cursor = length + 2;
        return store;
    }
}
