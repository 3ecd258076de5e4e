/*
 * Splits one stream of visit events between two visitors: receiver, a DelegateVisitor, and the
 * chained delegate held by the superclass. Most events go to receiver first and then to the
 * superclass, so if receiver throws, the chain never sees that event. Events that open a nested
 * visit ask both sides for a child visitor and pair the two in a ForwardingAdapter. The two
 * method-instruction forms pick their path by api level, and visitFrame() and visitEnd reach only
 * the chain.
 */
package miteren;

import org.objectweb.asm.Opcodes;

// Passes every call to the extra visitor as well as down the chain.
public final class ForwardingVisitor extends DelegatingVisitor {
    /**
     * Must be non-null: every forwarding call uses it without a check, unlike delegate.
     */
    private DelegateVisitor receiver;

    @Override
    public final void visitMethodInsn(int opcode, String owner, String name, String desc) {
        // At api ASM5 or above the superclass handles the call. Below that, both visitors are
        // called here directly.
        if (this.api >= Opcodes.ASM5) {
            super.visitMethodInsn(opcode, owner, name, desc);
        } else {
            // Direct path: receiver gets the four-argument form, which carries no interface flag.
            this.receiver.visitMethodInsn(opcode, owner, name, desc);
            // delegate may be null, so the chain side is guarded.
            if (this.delegate != null) {
                this.delegate.visitMethodInsn(opcode, owner, name, desc);
            }
        }
    }

    /**
     * A label reaches receiver before the chain, so both sides see labels and instructions in the
     * same order.
     */
    @Override
    public final void visitLabel(InsnRef ref) {
        this.receiver.visitLabel(ref);
        super.visitLabel(ref);
    }

    @Override
    public final ChainedVisitor visitCode() {
        // Both sides are asked for a child visitor, receiver first, before the pair is wrapped.
        DelegateVisitor visitor = this.receiver.visitCode();
        // A null delegate gives a null chain child instead of a call.
        ChainedVisitor newVisitor = this.delegate == null ? null : this.delegate.visitCode();
        // In the new adapter the chain's child becomes next and receiver's child becomes its
        // receiver, so nested events keep splitting the same way.
        return new ForwardingAdapter(newVisitor, visitor);
    }

    @Override
    public final void visitTryCatchBlock(InsnRef start, InsnRef end, InsnRef handler, String type) {
        // Try-catch labels go to both sides as the same InsnRef objects.
        this.receiver.visitTryCatchBlock(start, end, handler, type);
        super.visitTryCatchBlock(start, end, handler, type);
    }

    @Override
    public final void visitIntInsn(int opcode, int operand) {
        this.receiver.visitIntInsn(opcode, operand);
        super.visitIntInsn(opcode, operand);
    }

    private ForwardingVisitor(DelegateVisitor delegateVisitor) {
        // Uses api ASM6 and passes null as the chained visitor, so until a delegate exists only
        // receiver receives calls.
        super(Opcodes.ASM6, null);
        this.receiver = delegateVisitor;
    }

    @Override
    public final ChainedVisitor visitAnnotation(String desc, boolean visible) {
        DelegateVisitor visitor = this.receiver.visitAnnotation(desc, visible);
        ChainedVisitor newVisitor = this.delegate == null ? null : this.delegate.visitAnnotation(desc, visible);
        // Annotation visitors from both sides travel as one adapter, paired the same way as in
        // visitCode.
        return new ForwardingAdapter(newVisitor, visitor);
    }

    @Override
    public final void visitTypeInsn(int opcode, String type) {
        this.receiver.visitTypeInsn(opcode, type);
        super.visitTypeInsn(opcode, type);
    }

    @Override
    public final void visitIntPair(int first, int second) {
        this.receiver.visitIntPair(first, second);
        super.visitIntPair(first, second);
    }

    @Override
    public final void visitAnnotationNode(FrameInfo frame) {
        this.receiver.visitAnnotationNode(frame);
        super.visitAnnotationNode(frame);
    }

    @Override
    public final void visitInvokeDynamicInsn(String name, String desc, MemberKey handle,
                                             Object... args) {
        // The bootstrap arguments go to both sides as one shared array object.
        this.receiver.visitInvokeDynamicInsn(name, desc, handle, args);
        super.visitInvokeDynamicInsn(name, desc, handle, args);
    }

    @Override
    public final void visitConstant(Object value) {
        // The constant object itself, not a copy, goes to both sides.
        this.receiver.visitConstant(value);
        super.visitConstant(value);
    }

    @Override
    public final void visitTableSwitchInsn(int low, int high, InsnRef label, InsnRef... labels) {
        // receiver's overload takes low, the default label and the labels but no high. Only the
        // superclass receives high.
        this.receiver.visitTableSwitchInsn(low, label, labels);
        super.visitTableSwitchInsn(low, high, label, labels);
    }

    @Override
    public final void visitLocalVariable(String name, String desc, String signature,
                                         InsnRef start, InsnRef end, int index) {
        this.receiver.visitLocalVariable(name, desc, signature, start, end, index);
        super.visitLocalVariable(name, desc, signature, start, end, index);
    }

    @Override
    public final void visitFieldInsn(int opcode, String owner, String name, String desc) {
        // Field instructions reach both sides with owner, name and desc unchanged.
        this.receiver.visitFieldInsn(opcode, owner, name, desc);
        super.visitFieldInsn(opcode, owner, name, desc);
    }

    @Override
    public final ChainedVisitor visitParameterAnnotation(int parameter, String desc, boolean visible) {
        DelegateVisitor visitor = this.receiver.visitParameterAnnotation(parameter, desc, visible);
        // parameter, desc and visible pass unchanged to both sides; the chain side is skipped when
        // there is no delegate.
        ChainedVisitor newVisitor = this.delegate == null ? null : this.delegate.visitParameterAnnotation(parameter, desc, visible);
        return new ForwardingAdapter(newVisitor, visitor);
    }

    @Override
    public final void visitIincInsn(int first, int second) {
        this.receiver.visitIincInsn(first, second);
        super.visitIincInsn(first, second);
    }

    @Override
    public final ChainedVisitor visitTryCatchAnnotation(int typeRef, ByteTreeDump typePath, String desc,
                                                        boolean visible) {
        // typePath is one ByteTreeDump shared by both sides, not a copy.
        DelegateVisitor visitor = this.receiver.visitTryCatchAnnotation(typeRef, typePath, desc, visible);
        ChainedVisitor newVisitor = this.delegate == null ? null : this.delegate.visitTryCatchAnnotation(typeRef, typePath, desc, visible);
        return new ForwardingAdapter(newVisitor, visitor);
    }

    @Override
    public final ChainedVisitor visitLocalVariableAnnotation(int typeRef, ByteTreeDump typePath,
                                                             InsnRef[] start, InsnRef[] end, int[] index,
                                                             String desc, boolean visible) {
        // start, end and index are the same array objects on both sides, so a change made by
        // receiver is visible to the chain.
        DelegateVisitor visitor = this.receiver.visitLocalVariableAnnotation(typeRef, typePath, start, end, index, desc, visible);
        ChainedVisitor newVisitor = this.delegate == null ? null : this.delegate.visitLocalVariableAnnotation(typeRef, typePath, start, end, index, desc, visible);
        return new ForwardingAdapter(newVisitor, visitor);
    }

    @Override
    public final ChainedVisitor visitInsnAnnotation(int typeRef, ByteTreeDump typePath, String desc,
                                                    boolean visible) {
        DelegateVisitor visitor = this.receiver.visitInsnAnnotation(typeRef, typePath, desc, visible);
        ChainedVisitor newVisitor = this.delegate == null ? null : this.delegate.visitInsnAnnotation(typeRef, typePath, desc, visible);
        return new ForwardingAdapter(newVisitor, visitor);
    }

    @Override
    public final void visitJumpInsn(int opcode, InsnRef label) {
        // Jumps pass the same InsnRef label object to both sides.
        this.receiver.visitJumpInsn(opcode, label);
        super.visitJumpInsn(opcode, label);
    }

    @Override
    public final void visitSourceDebug(String string, int value) {
        this.receiver.visitSourceDebug(string, value);
        super.visitSourceDebug(string, value);
    }

    @Override
    public final void visitInsn(int opcode) {
        this.receiver.visitInsn(opcode);
        super.visitInsn(opcode);
    }

    @Override
    public final void visitFrame() {
        // Only the chain receives visitFrame; receiver is not called here.
        super.visitFrame();
    }

    @Override
    public final void visitFieldIndex(String string, int value) {
        this.receiver.visitFieldIndex(string, value);
        super.visitFieldIndex(string, value);
    }

    @Override
    public final void visitMethodInsnFull(int i, String owner, String name, String desc,
                                          boolean itf) {
        // This is the reverse of the check in visitMethodInsn: below ASM5 the superclass
        // handles the call, otherwise both visitors are called directly.
        if (this.api < Opcodes.ASM5) {
            super.visitMethodInsnFull(i, owner, name, desc, itf);
        } else {
            // Direct path: here receiver gets the itf flag, unlike the four-argument direct path.
            this.receiver.visitMethodInsnFull(i, owner, name, desc, itf);
            // Same guard as in visitMethodInsn, since delegate may be null.
            if (this.delegate != null) {
                this.delegate.visitMethodInsnFull(i, owner, name, desc, itf);
            }
        }
    }

    @Override
    public final void visitLookupSwitchInsn(InsnRef label, int[] keys, InsnRef[] labels) {
        // The keys and labels arrays are shared, not copied, between the two sides.
        this.receiver.visitLookupSwitchInsn(label, keys, labels);
        super.visitLookupSwitchInsn(label, keys, labels);
    }

    @Override
    public final void visitFrame(int frameType, int nLocal, Object[] local, int nStack,
                                     Object[] stack) {
        // This full visitFrame, unlike the one without arguments, reaches receiver as well as the
        // chain.
        this.receiver.visitFrame(frameType, nLocal, local, nStack, stack);
        super.visitFrame(frameType, nLocal, local, nStack, stack);
    }

    @Override
    public final ChainedVisitor visitTypeAnnotation(int typeRef, ByteTreeDump typePath, String desc,
                                                    boolean visible) {
        DelegateVisitor visitor = this.receiver.visitTypeAnnotation(typeRef, typePath, desc, visible);
        ChainedVisitor newVisitor = this.delegate == null ? null : this.delegate.visitTypeAnnotation(typeRef, typePath, desc, visible);
        // Type annotations follow the same pairing; the chain side is null when there is no
        // delegate.
        return new ForwardingAdapter(newVisitor, visitor);
    }

    @Override
    public final void visitEnd() {
        // Only the chain is told the visit ended; receiver gets no visitEnd from here.
        super.visitEnd();
    }

    @Override
    public final void visitLineNumber(int line, InsnRef start) {
        // Each line number's start label is the same InsnRef on both sides.
        this.receiver.visitLineNumber(line, start);
        super.visitLineNumber(line, start);
    }

    @Override
    public final void visitMaxs(int maxStack, int maxLocals) {
        // Maximum stack and locals go to receiver first, then to the chain.
        this.receiver.visitMaxs(maxStack, maxLocals);
        super.visitMaxs(maxStack, maxLocals);
    }

    /**
     * The byte is ignored; this is the only public constructor, and it forwards to the private
     * one.
     */
    public ForwardingVisitor(DelegateVisitor delegateVisitor, byte unused) {
        this(delegateVisitor);
    }
}
