/*
 * Checks annotation-visitor calls before passing them on to an optional delegate. Each visit first
 * runs AsmUtil.checkNotEnded and, where a name is given, AsmUtil.checkName. Values, enum-style
 * triples and descriptors are checked before anything is forwarded. visitNested and visitChild
 * wrap the delegate's returned visitor in a new checker, so checking continues down nested
 * annotations and arrays. When the delegate is null, calls are only checked and nothing is
 * forwarded.
 */
package miteren;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;

public final class CheckingAnnotationVisitor extends ChainedVisitor {

	public final boolean checked;
	public boolean visited;

	public final void visitValue(String name, Object value) {
		AsmUtil.checkNotEnded(this);
		AsmUtil.checkName(this, name);
		// Accepted values are boxed primitives, String, Type and primitive arrays. Anything
		// else, including null, throws IllegalArgumentException.
		if (!(value instanceof Byte) && !(value instanceof Boolean) && !(value instanceof Character) && !(value instanceof Short)
				&& !(value instanceof Integer) && !(value instanceof Long) && !(value instanceof Float) && !(value instanceof Double)
				&& !(value instanceof String) && !(value instanceof Type) && !(value instanceof byte[])
				&& !(value instanceof boolean[]) && !(value instanceof char[]) && !(value instanceof short[])
				&& !(value instanceof int[]) && !(value instanceof long[]) && !(value instanceof float[])
				&& !(value instanceof double[])) {
			throw new IllegalArgumentException("Invalid annotation value");
		} else if (value instanceof Type && AsmUtil.sortOf((Type) value) == 11) {
			throw new IllegalArgumentException("Invalid annotation value");
		} else {
			if (delegate != null) {
				delegate.visitValue(name, value);
			}

		}
	}

	public final void visitTriple(String name, String descriptor, String value) {
		AsmUtil.checkNotEnded(this);
		AsmUtil.checkName(this, name);
		AsmUtil.checkDescriptor(descriptor);
		if (value == null) {
			throw new IllegalArgumentException("Invalid enum value");
		} else {
			if (delegate != null) {
				delegate.visitTriple(name, descriptor, value);
			}

		}
	}

	public CheckingAnnotationVisitor(ChainedVisitor delegate) {
		this(delegate, true);
	}

	/**
	 * Nested annotations get a checker built with checked = true by the one-argument constructor;
	 * visitChild instead passes false. A null delegate gives a checker with no delegate, not null.
	 */
	public final ChainedVisitor visitNested(String name, String descriptor) {
		AsmUtil.checkNotEnded(this);
		AsmUtil.checkName(this, name);
		AsmUtil.checkDescriptor(descriptor);
		return new CheckingAnnotationVisitor(delegate == null ? null : delegate.visitNested(name, descriptor));
	}

	public final ChainedVisitor visitChild(String name) {
		AsmUtil.checkNotEnded(this);
		AsmUtil.checkName(this, name);
		return new CheckingAnnotationVisitor(delegate == null ? null : delegate.visitChild(name), false);
	}

	/**
	 * checkNotEnded runs before visited is set to true, so the first visitEnd is checked in the
	 * same way as the other visit calls.
	 */
	public final void visitEnd() {
		AsmUtil.checkNotEnded(this);
		visited = true;
		if (delegate != null) {
			delegate.visitEnd();
		}

	}

	/**
	 * Passes the ASM6 API level and the delegate to ChainedVisitor; checked is the flag that
	 * visitNested and visitChild set differently.
	 */
	public CheckingAnnotationVisitor(ChainedVisitor delegate, boolean checked) {
		super(Opcodes.ASM6, delegate);
		this.checked = checked;
	}
}
