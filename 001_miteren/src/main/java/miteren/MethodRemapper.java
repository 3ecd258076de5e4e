/*
 * Rewrites the class references in each method instruction passed down a visitor chain, using
 * AsmUtil's name and descriptor remapping with the enclosing RemappingClassVisitor's rule and
 * class name, then forwards the call to the next visitor. Internal names go through name,
 * descriptors through desc, and type chooses between them by the leading '['. Frame arrays are
 * cloned before their entries are replaced, so the arrays the caller passed in keep their values.
 */
package miteren;

import org.objectweb.asm.Opcodes;

/**
 * Method visitor of RemappingClassVisitor: renames the template class to the patched class in
 * type, field and method instructions, constants, frames, locals and handlers.
 */
final class MethodRemapper extends DelegatingVisitor {
	private final RemappingClassVisitor owner;

	public MethodRemapper(RemappingClassVisitor owner, DelegatingVisitor next) {
		super(Opcodes.ASM6, next);
		this.owner = owner;
	}

	private String name(String name) {
		return AsmUtil.remapName(owner.rule, name, owner.classData.name);
	}

	private String desc(String desc) {
		return AsmUtil.remapDesc(owner.rule, desc, owner.classData.name);
	}

	// An array type is written as a descriptor, any other type as an internal name.
	private String type(String type) {
		return type != null && type.startsWith("[") ? desc(type) : name(type);
	}

	@Override
	public void visitTypeInsn(int opCode, String className) {
		super.visitTypeInsn(opCode, type(className));
	}

	@Override
	public void visitFieldInsn(int opCode, String owner, String fieldName, String type) {
		super.visitFieldInsn(opCode, type(owner), fieldName, desc(type));
	}

	@Override
	public void visitMethodInsnFull(int opCode, String owner, String methodName, String methodDesc, boolean intf) {
		// An owner such as "[Ljava/lang/Object;", for a call like clone on an array, is a
		// descriptor, so it goes through type rather than name.
		super.visitMethodInsnFull(opCode, type(owner), methodName, desc(methodDesc), intf);
	}

	@Override
	public void visitInvokeDynamicInsn(String methodName, String methodDesc, MemberKey bootstrapMethod, Object... bootstrapArgs) {
		// Only the call site descriptor is remapped; the bootstrap handle and its arguments are
		// forwarded as given.
		super.visitInvokeDynamicInsn(methodName, desc(methodDesc), bootstrapMethod, bootstrapArgs);
	}

	@Override
	public void visitConstant(Object constant) {
		if (constant instanceof org.objectweb.asm.Type) {
			org.objectweb.asm.Type type = (org.objectweb.asm.Type) constant;
			// sort 10 is an object type, 9 an array, 11 a method type
			if (type.getSort() == 10)
				constant = org.objectweb.asm.Type.getObjectType(name(type.getInternalName()));
			else if (type.getSort() == 9)
				constant = org.objectweb.asm.Type.getType(desc(type.getDescriptor()));
			else if (type.getSort() == 11)
				constant = org.objectweb.asm.Type.getMethodType(desc(type.getDescriptor()));
		}
		super.visitConstant(constant);
	}

	@Override
	public void visitFrame(int type, int stackSize, Object[] locals, int count, Object[] stack) {
		// The second argument bounds the locals array and the fourth the stack array, so each is
		// rewritten only up to its own entry count.
		super.visitFrame(type, stackSize, frame(locals, stackSize), count, frame(stack, count));
	}

	private Object[] frame(Object[] values, int n) {
		if (values == null)
			return null;
		Object[] res = values.clone();
		// Only String entries name types; other entries, such as ASM's Integer tags for primitive
		// slots, pass through unchanged. Stopping at both n and the array length keeps a count
		// larger than the array from running past its end.
		for (int i = 0; i < n && i < res.length; i++) {
			if (res[i] instanceof String)
				res[i] = type((String) res[i]);
		}
		return res;
	}

	@Override
	public void visitLocalVariable(String name, String desc, String signature, InsnRef start, InsnRef end, int index) {
		super.visitLocalVariable(name, desc(desc), desc(signature), start, end, index);
	}

	@Override
	public void visitTryCatchBlock(InsnRef start, InsnRef end, InsnRef handler, String className) {
		super.visitTryCatchBlock(start, end, handler, type(className));
	}

	/** MULTIANEWARRAY: the array descriptor and its dimensions. */
	@Override
	public void visitFieldIndex(String name, int index) {
		super.visitFieldIndex(desc(name), index);
	}
}
