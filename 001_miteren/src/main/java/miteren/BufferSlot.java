package miteren;

import java.nio.Buffer;

/**
 * Groups a buffer with an offset and a length into it.
 */
class BufferSlot {
	
	BufferSlot() { }
	
	int offset;
	
	int length;
	
	Buffer buffer;
}
