package miteren;

import java.nio.Buffer;

/**
 * Groups a buffer with the absolute byte bounds [start, end) of a span of it.
 */
class BufferSlot {
	
	BufferSlot() { }
	
	int start;
	
	int end;
	
	Buffer buffer;
}
