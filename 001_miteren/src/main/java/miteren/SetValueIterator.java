/*
 * Iterates an ObjectHashSet, with AsmUtil.nextValue choosing each next element; the set is kept in
 * a field for that helper.
 */
package miteren;

final class SetValueIterator extends SetSlotIterator {
    public final ObjectHashSet set;

    public SetValueIterator(ObjectHashSet source) {
        super(source);
        set = source;
    }

    @Override
    public final Object next() {
        return AsmUtil.nextValue(this);
    }
}
