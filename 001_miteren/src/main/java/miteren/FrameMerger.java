/*
 * Transformer that empties a method's instruction list, try-catch blocks, local variable table and
 * local type annotations, then rebuilds the body. It sets an active flag that isDone reports until
 * reset clears it.
 */
package miteren;

final class FrameMerger implements Transformer {

	private boolean active;

	public final boolean isDone() {
		return active;
	}

	public final String toString() {
		return "cm";
	}

	// replaces the method body with a stub that returns a default value
	public final boolean apply(ClassData classData, NodeBuildingMethodVisitor method) {
		AsmUtil.clearInsns(method.instructions);
		method.tryCatchBlocks.clear();
		method.localVariables = null;
		method.visibleLocalTypeAnnotations = null;
		method.invisibleLocalTypeAnnotations = null;
		// maxLocals comes from AsmUtil.localsSize, and maxStack restarts at 0 because the new body
		// pushes at most one value.
		method.maxLocals = AsmUtil.localsSize(method);
		method.maxStack = 0;
		String returnType;
		// Only non-void methods push a value: for a descriptor whose return type is not "V",
		// maxStack grows by AsmUtil.typeSize of that type and a default-value instruction is added
		// before the return.
		if (!(returnType = AsmUtil.returnTypeOf(method.descriptor)).equals("V")) {
			method.maxStack += AsmUtil.typeSize(returnType);
			AsmUtil.appendInsn(method.instructions, AsmUtil.defaultValueInsn(returnType));
		}

		AsmUtil.appendInsn(method.instructions, AsmUtil.returnInsn(returnType));
		active = true;
		return false;
	}

	public final void reset() {
		active = false;
	}

	public FrameMerger() {
	}
}
