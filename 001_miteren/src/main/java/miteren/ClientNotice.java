package miteren;

/** Set once the client notices were shown in this run. */
final class ClientNotice {
	public static boolean shown;

	private ClientNotice() {
	}
}
