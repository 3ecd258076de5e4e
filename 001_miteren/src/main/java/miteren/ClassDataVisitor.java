package miteren;

import org.objectweb.asm.Opcodes;

/**
 * Reads the new superclass for StateLoader and adds to the class one constructor per constructor
 * of it, each only calling super with its arguments.
 */
final class ClassDataVisitor extends ClassVisitorDelegate {
	private final StateLoader loader;
	private final ClassData data;

	public ClassDataVisitor(StateLoader loader, ClassData data) {
		super(Opcodes.ASM6, null);
		this.loader = loader;
		this.data = data;
	}

	@Override
	public DelegatingVisitor visitMethod(int access, String name, String desc, String signature, String[] exceptions) {
		// Private constructors cannot be called from the class; every other member is dropped.
		if (!name.equals("<init>") || (access & 2) != 0) {
			return null;
		}
		NodeBuildingMethodVisitor method = new NodeBuildingMethodVisitor(access & 7, name, desc, signature, exceptions);
		AsmUtil.appendInsn(method.instructions, new IndexPair(25, 0));
		int slot = 1;
		for (org.objectweb.asm.Type type : AsmUtil.getArgumentTypes(desc)) {
			// 21 is ILOAD; the type picks the load of its kind
			AsmUtil.appendInsn(method.instructions, new IndexPair(type.getOpcode(21), slot));
			slot += AsmUtil.getSize(type);
		}
		AsmUtil.appendInsn(method.instructions, new MethodInsn(183, loader.superName, name, desc, false));
		AsmUtil.appendInsn(method.instructions, new IntConstant(177));
		method.maxLocals = slot;
		method.maxStack = slot;
		data.methodList.add(method);
		return null;
	}
}
