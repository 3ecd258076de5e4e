package miteren;

/**
 * Reads the new superclass for StateLoader and adds to the class one constructor per constructor
 * of it, each only calling super with its arguments.
 */
final class ClassDataVisitor extends ClassVisitorDelegate {
	private final StateLoader loader;
	private final ClassData data;

	public ClassDataVisitor(StateLoader loader, ClassData data) {
		super(393216, null);
		this.loader = loader;
		this.data = data;
		throw new UnsupportedOperationException("not written yet");
	}
}
