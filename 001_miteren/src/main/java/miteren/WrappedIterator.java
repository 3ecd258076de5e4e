package miteren;

/**
 * Keeps its own reference to the source that is also passed to the superclass. next delegates to
 * AsmUtil.nextValue.
 */
final class WrappedIterator extends BitIterator {
    public final ObjectHashSet source2;

    public WrappedIterator(ObjectHashSet source) {
        super(source);
        source2 = source;
    }

    @Override
    public final Object next() {
        return AsmUtil.nextValue(this);
    }
}
