package miteren;

/**
 * Returned by ForwardingVisitor for child visits. Each value goes to delegate4 first, then down
 * the chain.
 */
public final class ForwardingAdapter extends ChainedVisitor {

    private DelegateVisitor delegate4;

    @Override
    public final ChainedVisitor visitNested(String name, String desc) {
        DelegateVisitor visitor = this.delegate4.visitNested(name, desc);
        // Nested visitors are paired again so that deeper levels keep reaching both. A null chain
        // gives a null next.
        ChainedVisitor newVisitor = this.delegate == null ? null : this.delegate.visitNested(name, desc);
        return new ForwardingAdapter(newVisitor, visitor);
    }

    public ForwardingAdapter(ChainedVisitor next, DelegateVisitor delegateVisitor) {
        super(393216, next);
        this.delegate4 = delegateVisitor;
    }

    @Override
    public final void visitTriple(String name, String desc, String value) {
        this.delegate4.visitTriple(name, desc, value);
        super.visitTriple(name, desc, value);
    }

    @Override
    public final ChainedVisitor visitChild(String name) {
        DelegateVisitor visitor = this.delegate4.visitChild(name);
        ChainedVisitor newVisitor = this.delegate == null ? null : this.delegate.visitChild(name);
        return new ForwardingAdapter(newVisitor, visitor);
    }

    @Override
    public final void visitEnd() {
        // Only the chain receives visitEnd; delegate4 is not called.
        super.visitEnd();
    }

    @Override
    public final void visitValue(String name, Object value) {
        this.delegate4.visitValue(name, value);
        super.visitValue(name, value);
    }
}
