package miteren;

/**
 * Render-thread side of the command stream: drains every registered CommandBuffer and runs its
 * commands against the real GL context.
 */
public final class CommandDispatcher {
	/** Adds a new thread's buffer to the set that is drained. */
	public static void register(CommandBuffer buffer) {
		throw new UnsupportedOperationException("not written yet");
	}

	/** Wakes the render thread after a chunk was written. */
	public static void wake() {
		throw new UnsupportedOperationException("not written yet");
	}
}
