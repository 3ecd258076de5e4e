package miteren;

final class AccessConstants {
	/** The injection action used when none is given. */
	public static final int defaultMode = Action.INSERT;

	private AccessConstants() {
	}
}
