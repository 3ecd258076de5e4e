package miteren;

import java.util.Iterator;

/**
 * Adds a field to the class unless a matching one exists; applies once until reset.
 */
final class FieldAdder implements Transformer {
	private int access;
	private String owner;
	private String fieldName;

	public FieldAdder(String owner, String fieldName) {
		this(owner, fieldName, 1);
	}

	@Override
	public String toString() {
		return (new StringBuilder("af ")).append(this.owner).append(" ").append(this.fieldName).toString();
	}

	@Override
	public void reset() {
		this.done = false;
	}

	@Override
	public boolean isDone() {
		return this.done;
	}

	private FieldAdder(String owner, String fieldName, int access) {
		this.owner = owner;
		this.fieldName = fieldName;
		this.access = access;
		this.value = null;
	}

	private Object value;
	private boolean done;

	/**
	 * The byte argument is ignored; access is always 4 here.
	 */
	public FieldAdder(String owner, String fieldName, byte flags) {
		this(owner, fieldName, 4);
	}

	@Override
	public boolean apply(ClassData classNode, NodeBuildingMethodVisitor ignored) {
		Iterator iterator = classNode.fieldList.iterator();

		ClassNodeBuilder fieldNode;
		while (iterator.hasNext()) {
			fieldNode = (ClassNodeBuilder) iterator.next();
			// A match counts as done without adding a duplicate.
			if (fieldNode.name.equals(this.owner) && fieldNode.signature.equals(this.fieldName)) {
				this.done = true;
				return false;
			}
		}

		fieldNode = new ClassNodeBuilder(this.access, this.owner, this.fieldName, null, null);
		classNode.fieldList.add(fieldNode);
		this.done = true;
		// Always returns false.
		return false;
	}
}
