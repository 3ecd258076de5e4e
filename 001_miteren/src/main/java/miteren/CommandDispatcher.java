package miteren;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.locks.LockSupport;

/**
 * Render-thread side of the command stream: drains every registered CommandBuffer and runs its
 * commands against the real GL context.
 */
public final class CommandDispatcher {
	/** Adds a new thread's buffer to the set that is drained. */
	public static void register(CommandBuffer buffer) {
		buffers.add(buffer);
		wake();
	}

	/** Wakes the render thread after a chunk was written. */
	public static void wake() {
		Thread thread = renderThread;
		if (thread != null)
			LockSupport.unpark(thread);
	}

	/** Every registered CommandBuffer, in registration order. */
	public static final Queue buffers = new ConcurrentLinkedQueue();
	/** The thread draining the buffers, parked while there is nothing to read; null before it runs. */
	public static volatile Thread renderThread;
}
