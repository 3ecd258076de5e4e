/*
 * Declares where forwarded visit calls end up. All 33 of its methods are abstract, so a subclass
 * must implement every one of them, even those it ignores. Nine of them return a DelegateVisitor,
 * through which an implementation can hand back the receiver for what comes under that element;
 * the rest return nothing.
 */
package miteren;

/**
 * Receives the calls a ForwardingVisitor or ForwardingAdapter passes on, for example to print them.
 */
public abstract class DelegateVisitor
{
    public abstract DelegateVisitor visitAnnotation(String desc, boolean visible);

    public abstract void visitAnnotationNode(FrameInfo attribute);

    public abstract DelegateVisitor visitCode();

    /**
     * The value is untyped, as ConstantInsn passes its operand through unchanged, so an
     * implementation must test its class before using it.
     */
    public abstract void visitConstant(Object value);

    public abstract void visitFieldIndex(String desc, int dims);

    public abstract void visitFieldInsn(int opcode, String owner, String name, String desc);

    public abstract void visitFrame(int type, int nLocal, Object[] local, int nStack, Object[] stack);

    public abstract void visitIincInsn(int opcode, int var);

    public abstract void visitInsn(int opcode);

    public abstract DelegateVisitor visitInsnAnnotation(int typeRef, ByteTreeDump typePath, String desc, boolean visible);

    public abstract void visitIntInsn(int opcode, int operand);

    public abstract void visitIntPair(int var, int increment);

    /**
     * Because bsmArgs is varargs, a call that lists no arguments after bsm gets an empty array.
     */
    public abstract void visitInvokeDynamicInsn(String name, String desc, MemberKey bsm, Object... bsmArgs);

    public abstract void visitJumpInsn(int opcode, InsnRef label);

    public abstract void visitLabel(InsnRef label);

    public abstract void visitLineNumber(int line, InsnRef start);

    public abstract void visitLocalVariable(String name, String desc, String signature, InsnRef start, InsnRef end, int index);

    public abstract DelegateVisitor visitLocalVariableAnnotation(int typeRef, ByteTreeDump typePath, InsnRef[] start, InsnRef[] end, int[] index, String desc, boolean visible);

    public abstract void visitLookupSwitchInsn(InsnRef dflt, int[] keys, InsnRef[] labels);

    public abstract void visitMaxs(int maxStack, int maxLocals);

    /**
     * Unlike visitMethodInsnFull, this form carries no itf flag, so an implementation that
     * receives it gets no interface information from the caller.
     */
    public abstract void visitMethodInsn(int opcode, String owner, String name, String desc);

    public abstract void visitMethodInsnFull(int opcode, String owner, String name, String desc, boolean itf);

    public abstract DelegateVisitor visitParameterAnnotation(int parameter, String desc, boolean visible);

    public abstract void visitSourceDebug(String name, int access);

    /**
     * Because labels is varargs, callers may pass the targets inline or as an array, and a call
     * that lists none gets an empty array.
     */
    public abstract void visitTableSwitchInsn(int low, InsnRef dflt, InsnRef... labels);

    public abstract DelegateVisitor visitTryCatchAnnotation(int typeRef, ByteTreeDump typePath, String desc, boolean visible);

    public abstract void visitTryCatchBlock(InsnRef start, InsnRef end, InsnRef handler, String type);

    public abstract DelegateVisitor visitTypeAnnotation(int typeRef, ByteTreeDump typePath, String desc, boolean visible);

    public abstract void visitTypeInsn(int opcode, String type);

    public abstract void visitValue(String name, Object value);

    public abstract void visitTriple(String name, String desc, String value);

    public abstract DelegateVisitor visitNested(String name, String desc);

    public abstract DelegateVisitor visitChild(String name);
}
