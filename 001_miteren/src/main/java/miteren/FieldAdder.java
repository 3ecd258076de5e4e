/*
 * Adds a field with a given name and descriptor to a class node unless an entry in fieldList
 * already matches both. The two-argument constructor uses access value 1 (public), and the
 * byte-flags constructor uses 4 (protected). apply always returns false and marks the rule done,
 * whether it added a field or found an existing one.
 */
package miteren;

import java.util.Iterator;

final class FieldAdder implements Transformer {
	private int access;
	private String name;
	private String desc;

	public FieldAdder(String name, String desc) {
		this(name, desc, 1);
	}

	@Override
	public String toString() {
		return (new StringBuilder("af ")).append(this.name).append(" ").append(this.desc).toString();
	}

	@Override
	public void reset() {
		this.done = false;
	}

	@Override
	public boolean isDone() {
		return this.done;
	}

	private FieldAdder(String name, String desc, int access) {
		this.name = name;
		this.desc = desc;
		this.access = access;
		this.value = null;
	}

	private Object value;
	private boolean done;

	public FieldAdder(String name, String desc, byte flags) {
		this(name, desc, 4);
	}

	@Override
	public boolean apply(ClassData classNode, NodeBuildingMethodVisitor ignored) {
		Iterator iterator = classNode.fieldList.iterator();

		ClassNodeBuilder fieldNode;
		while (iterator.hasNext()) {
			// Each entry is cast to ClassNodeBuilder, and the descriptor is compared against its
			// signature field.
			fieldNode = (ClassNodeBuilder) iterator.next();
			if (fieldNode.name.equals(this.name) && fieldNode.signature.equals(this.desc)) {
				this.done = true;
				return false;
			}
		}

		// The last two constructor arguments are null.
		fieldNode = new ClassNodeBuilder(this.access, this.name, this.desc, null, null);
		classNode.fieldList.add(fieldNode);
		this.done = true;
		return false;
	}
}
