package miteren;

// Reports lwjgl calls that have no handler.
public class LwjglCallLogger {
	
	/**
	 * Prints the call to standard output and the current stack to standard error.
	 */
	public static void logUnhandledCall(String owner, String name, String signature) {
		System.out.println("unhandled lwjgl call: " + owner + "/" + name + signature);
		
		Thread.dumpStack();
	}
}
