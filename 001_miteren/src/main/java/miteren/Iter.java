package miteren;

/**
 * Iterates the values of a CustomHashMap.
 */
final class Iter extends ArrayIterator {

    public Iter(CustomHashMap map) {
        super(map, (byte) 0);
    }

    @Override
    public final Object next() {
        return owner.values[AsmUtil.nextSlot(this)];
    }
}
