/*
 * Carries ForwardingVisitor's two-way split into nested visits. Each nested or child visit asks
 * receiver and, when one is present, the chained delegate for its own child visitor, then wraps
 * the pair in a new adapter. This way the split continues at every depth.
 */
package miteren;

import org.objectweb.asm.Opcodes;

/**
 * Returned by ForwardingVisitor for child visits. Each value goes to receiver first, then down
 * the chain.
 */
public final class ForwardingAdapter extends ChainedVisitor {

    /**
     * The side branch; the chain side is the superclass's delegate.
     */
    private DelegateVisitor receiver;

    @Override
    public final ChainedVisitor visitNested(String name, String desc) {
        DelegateVisitor visitor = this.receiver.visitNested(name, desc);
        // With no chained delegate, the new adapter is built with a null next.
        ChainedVisitor newVisitor = this.delegate == null ? null : this.delegate.visitNested(name, desc);
        // The chain's child becomes next and receiver's child becomes the new receiver, keeping
        // the same roles one level down.
        return new ForwardingAdapter(newVisitor, visitor);
    }

    public ForwardingAdapter(ChainedVisitor next, DelegateVisitor delegateVisitor) {
        super(Opcodes.ASM6, next);
        this.receiver = delegateVisitor;
    }

    @Override
    public final void visitTriple(String name, String desc, String value) {
        this.receiver.visitTriple(name, desc, value);
        // Receiver sees the triple before the chain does; if receiver throws, the chain never gets
        // it.
        super.visitTriple(name, desc, value);
    }

    @Override
    public final ChainedVisitor visitChild(String name) {
        DelegateVisitor visitor = this.receiver.visitChild(name);
        ChainedVisitor newVisitor = this.delegate == null ? null : this.delegate.visitChild(name);
        return new ForwardingAdapter(newVisitor, visitor);
    }

    @Override
    public final void visitEnd() {
        // Only the chain receives visitEnd; receiver is not called.
        super.visitEnd();
    }

    @Override
    public final void visitValue(String name, Object value) {
        this.receiver.visitValue(name, value);
        super.visitValue(name, value);
    }
}
