package miteren;

public class Helpers {

    // ---- collections ----

    /** Steps an ObjectIdentityMap value iterator to its next slot (see currentIndex). */
    public static void advance(ValueIterator it) {
        it.step();
    }

    public static int currentIndex(ValueIterator it) {
        return it.last;
    }

    public static Object[] getValues(ObjectIdentityMap map) {
        return map.values;
    }

    public static Object nextEntry(SkippingIterator it) {
        if (!it.hasNext()) {
            throw new java.util.NoSuchElementException();
        }
        int slot = it.lastIndex = it.nextIndex;
        it.nextIndex = -1;
        ObjectHashMap map = it.owner;
        return new ObjectHashMap.SlotEntry(map.keys[slot], map.hashes[slot], map.values[slot]);
    }

    public static Object[] getSlots(ObjectHashSet set) {
        return set.table;
    }

    public static void findNext(SetSlotIterator it) {
        it.nextPosition = AsmUtil.nextOccupied(it.source.table, it.position + 1);
    }

    public static int wordIndex(int bitIndex) {
        return bitIndex >> 6;
    }

    // ---- bytecode library ----

    /** Points a method visitor at the next visitor of its chain. */
    public static void setDelegate(DelegatingVisitor visitor, DelegatingVisitor next) {
        visitor.delegate = next;
    }
}
