package miteren;

final class InjectionDefaults {
	/** The injection action used when none is given. */
	public static final int defaultAction = Action.INSERT;

	private InjectionDefaults() {
	}
}
