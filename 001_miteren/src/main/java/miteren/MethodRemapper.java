package miteren;

/**
 * Method visitor of RemappingClassVisitor: renames the template class to the patched class in
 * type, field and method instructions, constants, frames, locals and handlers.
 */
final class MethodRemapper extends DelegatingVisitor {
	private final RemappingClassVisitor owner;

	public MethodRemapper(RemappingClassVisitor owner, DelegatingVisitor next) {
		super(393216, next);
		this.owner = owner;
		throw new UnsupportedOperationException("not written yet");
	}
}
