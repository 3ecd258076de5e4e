package miteren;

/** Where ConstructorRewriter puts the prepared code: after the super()/this() call, or before each exit. */
final class Mode {
	public static final int FIRST = 1;
	public static final int SECOND = 2;

	private Mode() {
	}
}
