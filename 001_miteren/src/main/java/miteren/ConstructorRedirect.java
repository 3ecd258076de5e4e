/*
 * Scans a method's instruction list for a string-constant node whose mapped owner, once unmapped,
 * equals fromType. For each match it locates the following invokespecial <init> on that owner and
 * turns it into an invokestatic on the owner and name split from factoryMethod. It then deletes
 * the matched node and the node after it. applied counts these rewrites, isDone compares applied
 * with expectedCount through Util.countReached, and reset sets applied back to zero.
 */
package miteren;

import java.util.ListIterator;

/**
 * Rewrites allocations of fromType into static calls on factoryMethod, optionally passing this.
 */
final class ConstructorRedirect implements Transformer {
	private String fromType;
	private String factoryMethod;
	private int expectedCount;
	private String fieldOwner;
	private boolean passThis;
	private int applied;

	@Override
	public final boolean isDone() {
		// The public constructor sets expectedCount to 1, so a single rewrite can satisfy this
		// check.
		return Util.countReached(this.applied, this.expectedCount);
	}

	public ConstructorRedirect(String fromType, String factoryMethod) {
		this.fromType = fromType;
		this.fieldOwner = null;
		this.factoryMethod = factoryMethod;
		this.expectedCount = 1;
		this.passThis = true;
	}

	@Override
	public final void reset() {
		this.applied = 0;
	}

	@Override
	public final String toString() {
		return (new StringBuilder("if ")).append(AsmUtil.describe(this.fromType)).append(" ").append(AsmUtil.describe((String) null)).append(" ").append(this.applied).append(" ").append(this.expectedCount).toString();
	}

	@Override
	public final boolean apply(final ClassData classNode, final NodeBuildingMethodVisitor method) {
		ListIterator<InstructionNode> iterator = AsmUtil.listIterator(method.instructions);
		while (iterator.hasNext()) {
			InstructionNode insn = iterator.next();
			if (insn instanceof StringConstant) {
				StringConstant typeInsn = (StringConstant) insn;
				String className = AsmUtil.mapOwner(typeInsn.text);
				// The text is mapped and then unmapped before comparing, so fromType is given in
				// unmapped form.
				if (!this.fromType.equals(Util.unmapType(className))) {
					continue;
				}

				// This is the index of the matched string constant, kept so that node can be
				// removed after the call has been rewritten.
				int previousIndex = iterator.previousIndex();
				// find the matching constructor call
				InstructionNode next;
				// An invokespecial (183) <init> on the same owner must follow later in the list;
				// if none does, next() throws NoSuchElementException.
				do {
					next = iterator.next();
				} while (AsmUtil.opcodeOf(next) != 183 || !((MethodInsn) next).owner.equals(typeInsn.text) || !((MethodInsn) next).name.equals("<init>"));

				// turn the constructor call into a static factory call on the target
				MethodInsn call = (MethodInsn) next;
				// Opcode 184 is invokestatic, so the call no longer expects a receiver on the
				// stack.
				AsmUtil.setOpcode(call, 184);
				// 47 is '/'. For example, "a/Factory/create" gives owner "a/Factory" and name
				// "create".
				int slash = this.factoryMethod.lastIndexOf(47);
				call.owner = this.factoryMethod.substring(0, slash);
				call.name = this.factoryMethod.substring(slash + 1);
				// Drops the constructor's trailing ")V". With passThis, the caller's class is
				// added as the last parameter, and the created type becomes the return type. For
				// example, "(I)V" called in class Foo for type Bar becomes "(ILFoo;)LBar;".
				call.descriptor = call.descriptor.substring(0, call.descriptor.length() - 2) + (this.passThis ? ("L" + classNode.name + ";") : "") + ")L" + className + ";";
				if (this.passThis) {
					// aload 0 (opcode 25) placed directly before the call pushes this as the last
					// argument, matching the added parameter.
					AsmUtil.insertBefore(method.instructions, call, new IndexPair(25, 0));
				}

				// drop the original allocation and its dup
				ListIterator<InstructionNode> remover;
				(remover = Util.iteratorAt(method.instructions, previousIndex)).next();
				remover.remove();
				remover.next();
				remover.remove();
				++this.applied;
			}
		}

		// Returns false in every case, whether or not a rewrite happened.
		return false;
	}
}
