/*
 * Writes int results into a caller's IntBuffer starting at its current position, and always
 * returns null. The indexed, four-int and sixteen-double paths check that enough space remains and
 * throw BufferOverflowException if not. They then write with absolute puts, which leave the
 * position unchanged. The context path sends a GL11 get-integer-array command through the
 * context's command stream. It copies the returned IntBuffer into the output and then puts the
 * position back.
 */
package miteren;

import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;

final class IntBufferSerializer extends ValueOp {

	public IntBufferSerializer() {
	}

	@ClassMarker2
	public final Object evaluateContext(GlContextState context, int index, Object output) {
		IntBuffer buffer = ((IntBuffer) output);
		CommandBuffer writer = context.commandStream;

		// Reserves a 12-byte payload for the command; only the index and the element count are
		// written into it.
		ByteBuffer payload = GLCore.beginCommand(writer, GLEnum.GL11_GET_INTEGER_ARRAY, 12);
		payload.putInt(index);
		// Asks for at most 16 values: with 40 ints remaining the count is 16, with 3 remaining it
		// is 3.
		payload.putInt(Math.min(buffer.remaining(), 16));

		// A relative put moves the position forward, so the position is saved here and restored
		// after the copy. The buffer then ends where it began, as it does in the other methods.
		int position = buffer.position();
		buffer.put((IntBuffer) GLCore.readResult(GLCore.submit(writer)));
		buffer.position(position);
		return null;
	}

	public final Object defaultValue() {
		return null;
	}

	public final Object evaluateIndexed(int value, Object output) {
		IntBuffer buffer = ((IntBuffer) output);
		int val = value;
		if (1 > buffer.remaining()) {
			throw new BufferOverflowException();
		} else {
			// Absolute put at the current position, so the buffer's position stays where it was.
			buffer.put(buffer.position(), val);
			return null;
		}
	}

	public final Object evaluateInts(int index, int x, int y, int z, Object output) {
		IntBuffer buffer = ((IntBuffer) output);
		int m = z;
		int l = y;
		int k = x;
		int i = index;
		// Needs four free slots; index, x, y and z are written in that order at position through
		// position + 3.
		if (4 > buffer.remaining()) {
			throw new BufferOverflowException();
		} else {
			int position = buffer.position();
			buffer.put(position, i);
			buffer.put(position + 1, k);
			buffer.put(position + 2, l);
			buffer.put(position + 3, m);
			return null;
		}
	}

	public final Object evaluateDoubles(double[] array, int offset, Object output) {
		IntBuffer buffer = ((IntBuffer) output);
		int i = offset;
		double[] mat = array;
		if (16 > buffer.remaining()) {
			throw new BufferOverflowException();
		} else {
			int position = buffer.position();

			// Reads array[offset] through array[offset + 15] and converts each with
			// GLCore.toIntValue; the array must hold offset + 16 elements, or an
			// ArrayIndexOutOfBoundsException is thrown.
			for (int count = 0; count < 16; ++count) {
				buffer.put(position + count, GLCore.toIntValue(mat[i + count]));
			}

			return null;
		}
	}
}
