package miteren;

import org.objectweb.asm.Opcodes;

/**
 * Method visitor that forwards every call to an optional delegate
 */
public abstract class DelegatingVisitor
{
	/** Delegate visitor for chaining */
	public DelegatingVisitor delegate;
	/** API version */
	public final int api;

	/**
	 * Forwards to the delegate
	 * @param frame Value to forward
	 */
	public void visitAnnotationNode(FrameInfo frame)
	{
		if (delegate != null)
			delegate.visitAnnotationNode(frame);
	}
	
	/**
	 * Forwards two int operands to the delegate
	 */
	public void visitIntPair(int order, int values)
	{
		if (delegate != null)
			delegate.visitIntPair(order, values);
	}

	/**
	 * Forwards frame data to the delegate
	 */
	public void visitFrame(int type, int stackSize, Object[] locals, int count, Object[] stack)
	{
		if (delegate != null)
			delegate.visitFrame(type, stackSize, locals, count, stack);
	}

	/**
	 * Forwards to the delegate
	 */
	public void visitFrame() {
		if (delegate != null) {
			delegate.visitFrame();
		}
	}

	/**
	 * Instruction
	 * @param opCode Instruction
	 */
	public void visitInsn(int opCode) {
		if (delegate != null) {
			delegate.visitInsn(opCode);
		}
	}
	
	/**
	 * Instruction
	 * @param opCode Instruction
	 */
	public void visitTypeInsn(int opCode, String className) {
		if (delegate != null) {
			delegate.visitTypeInsn(opCode, className);
		}
	}
	
	/**
	 * Instruction
	 * @param opCode Instruction
	 */
	public void visitMethodInsn(int opCode, String owner, String methodName, String methodDesc) {
		// 185 is INVOKEINTERFACE
		if (api >= Opcodes.ASM5)
		{
			// At ASM 5 and above, the four-argument form is routed to the full form. Subclasses
			// therefore see every method call through visitMethodInsnFull.
			visitMethodInsnFull(opCode, owner, methodName, methodDesc,
					opCode == 185);
		}
		else if (delegate != null)
		{
			delegate.visitMethodInsn(opCode, owner, methodName, methodDesc);
		}
	}

	/**
	 * Instruction with interface flag
	 */
	public void visitMethodInsnFull(int opCode, String owner, String methodName, String methodDesc, boolean intf)
	{
		// Below ASM 5 the four-argument form cannot carry the interface flag. The two methods call
		// each other only on opposite sides of this check, so they never recurse.
		if (api < Opcodes.ASM5)
		{
			// For example, opcode 185 with intf false, or 183 with intf true, throws here.
			if (intf != (opCode == 185))
				throw new IllegalArgumentException("INVOKESPECIAL/STATIC on interfaces " +
						"require ASM 5");
			visitMethodInsn(opCode, owner, methodName, methodDesc);
		}
		else if (delegate != null)
		{
			delegate.visitMethodInsnFull(opCode, owner, methodName, methodDesc, intf);
		}
	}
	
	/**
	 * Instruction
	 * @param opCode Instruction
	 */
	public void visitFieldInsn(int opCode, String owner, String fieldName, String type) {
		if (delegate != null) {
			delegate.visitFieldInsn(opCode, owner, fieldName, type);
		}
	}
	
	/**
	 * Instruction
	 */
	public void visitInvokeDynamicInsn(String methodName, String methodDesc, MemberKey bootrapMethod, Object... bootstrapArgs) {
		if (delegate != null) {
			delegate.visitInvokeDynamicInsn(methodName, methodDesc, bootrapMethod, bootstrapArgs);
		}
	}
	
	/**
	 * Instruction
	 * @param opCode Instruction
	 * @param operand Value
	 */
	public void visitIntInsn(int opCode, int operand) {
		if (delegate != null) {
			delegate.visitIntInsn(opCode, operand);
		}
	}
	
	/**
	 * Constant instruction
	 */
	public void visitConstant(Object constant) {
		if (delegate != null) {
			delegate.visitConstant(constant);
		}
	}
	
	/**
	 * Forwards two int operands to the delegate
	 */
	public void visitIincInsn(int var, int change) {
		if (delegate != null) {
			delegate.visitIincInsn(var, change);
		}
	}
	
	/**
	 * Label
	 * @param label Label
	 */
	public void visitLabel(InsnRef label) {
		if (delegate != null) {
			delegate.visitLabel(label);
		}
	}
	
	/**
	 * Jump
	 * @param opCode Instruction
	 * @param label Label
	 */
	public void visitJumpInsn(int opCode, InsnRef label) {
		if (delegate != null) {
			delegate.visitJumpInsn(opCode, label);
		}
	}
	
	/**
	 * Switch over a range of keys
	 * @param min Lowest key
	 * @param max Highest key
	 * @param dflt Default path
	 * @param labels Paths
	 */
	public void visitTableSwitchInsn(int min, int max, InsnRef dflt, InsnRef... labels) {
		if (delegate != null) {
			delegate.visitTableSwitchInsn(min, max, dflt, labels);
		}
	}
	
	/**
	 * Switch
	 * @param dflt Default path
	 * @param keys Keys
	 * @param labels Paths
	 */
	public void visitLookupSwitchInsn(InsnRef dflt, int[] keys, InsnRef[] labels) {
		if (delegate != null) {
			delegate.visitLookupSwitchInsn(dflt, keys, labels);
		}
	}
	
	/**
	 * Returns the delegate's visitor, or null without a delegate
	 */
	public ChainedVisitor visitCode() {
		if (delegate != null) {
			return delegate.visitCode();
		}
		// Without a delegate this returns null, so callers must accept a null visitor.
		return null;
	}
	
	/**
	 * Try/catch
	 * @param start Start of block
	 * @param end End of block
	 * @param handler Handler
	 * @param className Exception class
	 */
	public void visitTryCatchBlock(InsnRef start, InsnRef end, InsnRef handler, String className) {
		if (delegate != null) {
			delegate.visitTryCatchBlock(start, end, handler, className);
		}
	}
	
	/**
	 * Forwards an int and a label to the delegate
	 */
	public void visitLineNumber(int line, InsnRef start) {
		if (delegate != null) {
			delegate.visitLineNumber(line, start);
		}
	}
	
	/**
	 * Debug: Local variable
	 * @param name Variable name
	 * @param desc Variable type descriptor
	 * @param signature Generic type signature
	 * @param start Start label
	 * @param end End label
	 * @param index Variable offset
	 */
	public void visitLocalVariable(
		String name,
		String desc,
		String signature,
		InsnRef start,
		InsnRef end,
		int index)
	{
		if (delegate != null)
			delegate.visitLocalVariable(name, desc, signature, start,
				end, index);
	}
	
	/**
	 * Forwards to the delegate
	 */
	public void visitEnd()
	{
		if (delegate != null)
			delegate.visitEnd();
	}

	/**
	 * Forwards two int operands to the delegate
	 */
	public void visitMaxs(int maxStack, int maxLocals)
	{
		if (delegate != null)
			delegate.visitMaxs(maxStack, maxLocals);
	}

	/**
	 * Forwards a name and an index to the delegate
	 */
	public void visitFieldIndex(String name, int index)
	{
		if (delegate != null)
			delegate.visitFieldIndex(name, index);
	}

	/**
	 * Forwards a name and a value to the delegate; requires ASM 5
	 */
	public void visitSourceDebug(String name, int value)
	{
		// Below ASM 5 this throws even when there is no delegate. The four annotation methods
		// below follow the same rule.
		if (api >= Opcodes.ASM5)
		{
			if (delegate != null) {
				delegate.visitSourceDebug(name, value);
			}
		}
		else
			throw new RuntimeException();
	}

	/**
	 * Annotation visitor; requires ASM 5
	 */
	public ChainedVisitor visitTypeAnnotation(int typeRef, ByteTreeDump path, String desc, boolean visible)
	{
		if (api >= Opcodes.ASM5)
		{
			if (delegate != null)
				return delegate.visitTypeAnnotation(typeRef, path, desc, visible);
			else return null;
		}
		else
			throw new RuntimeException();
	}

	/**
	 * Annotation visitor; requires ASM 5
	 */
	public ChainedVisitor visitInsnAnnotation(int typeRef, ByteTreeDump path, String desc, boolean visible)
	{
		if (api >= Opcodes.ASM5)
		{
			if (delegate != null)
				return delegate.visitInsnAnnotation(typeRef, path, desc, visible);
			else return null;
		}
		else
			throw new RuntimeException();
	}

	/**
	 * Annotation visitor; requires ASM 5
	 */
	public ChainedVisitor visitTryCatchAnnotation(int typeRef, ByteTreeDump path, String desc, boolean visible)
	{
		if (api >= Opcodes.ASM5)
		{
			if (delegate != null)
				return delegate.visitTryCatchAnnotation(typeRef, path, desc, visible);
			else return null;
		}
		else
			throw new RuntimeException();
	}

	/**
	 * Annotation visitor; requires ASM 5
	 */
	public ChainedVisitor visitLocalVariableAnnotation(int typeRef, ByteTreeDump path, InsnRef[] starts, InsnRef[] ends, int[] indices, String desc, boolean visible)
	{
		if (api >= Opcodes.ASM5)
		{
			if (delegate != null)
				return delegate.visitLocalVariableAnnotation(typeRef, path, starts, ends, indices, desc, visible);
			else return null;
		}
		else
			throw new RuntimeException();
	}

	/**
	 * Annotation visitor
	 */
	public ChainedVisitor visitAnnotation(String desc, boolean visible)
	{
		// This has no API level check, unlike the type annotation methods, so it works at every
		// allowed level.
		if (delegate != null)
			return delegate.visitAnnotation(desc, visible);
		else return null;
	}

	/**
	 * Annotation visitor
	 */
	public ChainedVisitor visitParameterAnnotation(int index, String desc, boolean visible)
	{
		if (delegate != null)
			return delegate.visitParameterAnnotation(index, desc, visible);
		else return null;
	}

	/** @param compiler API version, from ASM4 to ASM6 */
	public DelegatingVisitor(int compiler, DelegatingVisitor next)
	{
		// Only the ASM4, ASM5 and ASM6 levels are accepted. Any other value throws,
		// including 0.
		if (compiler < Opcodes.ASM4 || compiler > Opcodes.ASM6)
			throw new IllegalArgumentException();
		api = compiler;
		delegate = next;
	}

	/** @param compiler API version */
	public DelegatingVisitor(int compiler)
	{
		// With no delegate, every void call is dropped and every visitor-returning call returns
		// null.
		this(compiler, null);
	}
}
