package miteren;

/** What injected code does to the code it is put into: insert beside it, or replace it. */
final class Action {
	public static final int INSERT = 0;
	public static final int REPLACE = 1;

	private Action() {
	}
}
