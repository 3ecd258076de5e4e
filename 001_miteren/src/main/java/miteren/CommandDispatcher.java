package miteren;

import java.nio.ByteBuffer;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Map;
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

	/**
	 * Makes the calling thread the render thread: it runs every registered buffer's commands
	 * against the one real GL context until until has ended and nothing is left to read.
	 */
	public static void run(Thread until) {
		renderThread = Thread.currentThread();
		GlExecutor executor = new GlExecutor();
		Map readers = new IdentityHashMap();
		try {
			for (;;) {
				// Read before draining: whatever until wrote before it ended is then drained below.
				boolean alive = until.isAlive();
				boolean read = false;
				for (Iterator it = buffers.iterator(); it.hasNext();) {
					CommandBuffer buffer = (CommandBuffer) it.next();
					Reader reader = (Reader) readers.get(buffer);
					if (reader == null)
						readers.put(buffer, reader = new Reader(buffer));
					read |= reader.drain(executor);
				}
				if (read) {
					executor.pollError();
				} else if (alive) {
					// wake() unparks; the timeout notices the end of until
					LockSupport.parkNanos(10000000L);
				} else {
					break;
				}
			}
		} finally {
			renderThread = null;
		}
	}

	/** The render thread's read position in one CommandBuffer. */
	private static final class Reader {
		private final CommandBuffer buffer;
		/** The ByteBuffer being read (the head of freeBuffers), as the render thread's own view. */
		private ByteBuffer current;
		private ByteBuffer view;
		/** Absolute stream position of current's first byte. */
		private long base;
		private int offset;

		Reader(CommandBuffer buffer) {
			this.buffer = buffer;
			this.current = (ByteBuffer) buffer.freeBuffers.peek();
			this.view = this.current.duplicate();
		}

		/** Runs every chunk written so far; false if there was none. */
		boolean drain(GlExecutor executor) {
			boolean read = false;
			for (;;) {
				// The volatile end position makes the chunks before it (and a buffer switch)
				// visible.
				long end = this.buffer.absolutePosition;
				if (this.base + this.offset >= end)
					return read;
				if (this.offset == this.current.limit()) {
					// The writer has gone on to the next buffer: the old one goes back to the pool.
					this.buffer.freeBuffers.poll();
					if (this.current.capacity() == GLCore.BUFFER_SIZE)
						CommandBuffer.pool.offer(this.current);
					this.base += this.offset;
					this.offset = 0;
					this.current = (ByteBuffer) this.buffer.freeBuffers.peek();
					this.view = this.current.duplicate();
					continue;
				}
				int stop = (int) Math.min(end - this.base, this.current.limit());
				while (this.offset < stop) {
					int start = this.offset;
					int length = this.current.getInt(start);
					this.offset = start + length;
					runChunk(executor, this.view, start, length);
				}
				read = true;
			}
		}
	}

	/** Runs the chunk [int length][int id][payload] at start and answers a round trip. */
	private static void runChunk(GlExecutor executor, ByteBuffer view, int start, int length) {
		view.limit(start + length);
		view.position(start + 8);
		GLEnum id = GlExecutor.command(view.getInt(start + 4));
		boolean roundTrip = id != null && GlExecutor.ROUND_TRIPS.contains(id);
		FutureResult result = null;
		if (roundTrip) {
			// the result id is in the chunk's last 4 bytes
			result = (FutureResult) CommandBuffer.registry.remove(view.getInt(start + length - 4));
			view.limit(start + length - 4);
		}
		try {
			if (id == null)
				throw new IllegalStateException("unknown command id " + view.getInt(start + 4));
			Object value = executor.execute(id, view);
			if (result != null)
				result.setResult(value);
		} catch (Throwable t) {
			// The producer waiting on a round trip gets the failure; anything else is reported and
			// the stream goes on.
			if (result != null)
				result.setFailure(t);
			else
				t.printStackTrace();
		}
	}
}
