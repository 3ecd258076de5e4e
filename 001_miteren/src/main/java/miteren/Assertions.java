package miteren;

/** Switches for the client chunk and render-tick handlers; both on. */
final class Assertions {
	public static boolean chunkHooks = true;
	public static boolean bakeLight = true;

	private Assertions() {
	}
}
