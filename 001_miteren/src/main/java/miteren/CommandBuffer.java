/*
 * Writes commands into a ByteBuffer as chunks, each beginning with an int that holds the chunk's
 * length. endChunk stores that length at chunkStart. Both endChunk and startChunk then move
 * chunkStart to the current position, publish baseOffset plus that position through the volatile
 * absolutePosition, and wake CommandDispatcher. Each new instance registers itself with the
 * dispatcher and places its first allocated buffer in freeBuffers.
 */
package miteren;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class CommandBuffer {
	public static final Map registry;
	public static final AtomicInteger idCounter;
	public static final BlockingQueue pool;

	static {
		// The shared pool is bounded at 64 entries, and each instance's freeBuffers queue is
		// bounded at 16.
		pool = new ArrayBlockingQueue(64);
		registry = new ConcurrentHashMap();
		idCounter = new AtomicInteger();
	}

	public static void endChunk(CommandBuffer buffer) {
		int position = buffer.buffer.position();

		// When assertions are on, a chunk must span at least 8 bytes from its start; for example,
		// with chunkStart 100 the position must be 108 or more.
		assert position >= buffer.chunkStart + 8;

		// the chunk header holds the chunk length
		buffer.buffer.putInt(buffer.chunkStart, position - buffer.chunkStart);
		buffer.chunkStart = position;
		// The volatile write comes after the length is stored, so a dispatcher thread that reads
		// the new end also sees the finished header.
		buffer.absolutePosition = buffer.baseOffset + (long) position;
		CommandDispatcher.wake();
	}

	public boolean finished;
	public boolean flushed;
	public ByteBuffer buffer;
	public int chunkStart;
	public int depth;
	public long baseOffset;
	/**
	 * Volatile, because it is read by the dispatcher thread that wake() signals.
	 */
	public volatile long absolutePosition;
	public final BlockingQueue freeBuffers;
	public long lastFlush;

	public static void startChunk(CommandBuffer buffer) {
		int position = buffer.buffer.position();

		// When assertions are on, the int at chunkStart must already equal the number of bytes
		// written since chunkStart.
		assert buffer.buffer.getInt(buffer.chunkStart) == position - buffer.chunkStart;

		buffer.chunkStart = position;
		buffer.absolutePosition = buffer.baseOffset + (long) position;
		CommandDispatcher.wake();
	}

	public CommandBuffer() {
		this.freeBuffers = new ArrayBlockingQueue(16);
		this.buffer = GLCore.allocate();
		this.freeBuffers.add(this.buffer);
		CommandDispatcher.register(this);
	}
}
