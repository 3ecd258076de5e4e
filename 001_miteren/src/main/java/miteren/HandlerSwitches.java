package miteren;

/** Switches for the client chunk and render-tick handlers; both on. */
final class HandlerSwitches {
	public static boolean chunkHooks = true;
	public static boolean bakeLight = true;

	private HandlerSwitches() {
	}
}
