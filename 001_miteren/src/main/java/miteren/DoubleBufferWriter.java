/*
 * Writes values into a DoubleBuffer that is passed as an Object. Each entry point first checks the
 * remaining space and throws BufferOverflowException when there is too little. The int writes use
 * absolute puts, and the other writes restore the position afterwards, so the caller's position is
 * left unchanged. The context path queues a GL double-array query on the command stream, submits
 * it and copies the result into the buffer.
 */
package miteren;

import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.nio.DoubleBuffer;

final class DoubleBufferWriter extends ValueOp {
	public DoubleBufferWriter() {
	}

	@Override
	public final Object evaluateInts(int a, int b, int c, int d, Object buf) {
		DoubleBuffer db = (DoubleBuffer) buf;
		int length = 4;
		if (length > db.remaining()) {
			throw new BufferOverflowException();
		}
		int position;
		// Ints widen to doubles; for example a = 1 is stored as 1.0 at the current position.
		db.put(position = db.position(), a);
		db.put(position + 1, b);
		db.put(position + 2, c);
		db.put(position + 3, d);
		return null;
	}

	@Override
	public final Object evaluateIndexed(int x, Object buf) {
		DoubleBuffer fb = (DoubleBuffer) buf;
		int i = x;
		int length = 1;
		if (length > fb.remaining()) {
			throw new BufferOverflowException();
		}
		fb.put(fb.position(), i);
		return null;
	}

	@Override
	public final Object evaluateDoubles(double[] src, int off, Object buf) {
		DoubleBuffer db = (DoubleBuffer) buf;
		int offset = off;
		double[] source = src;
		int length = 16;
		if (length > db.remaining()) {
			throw new BufferOverflowException();
		}
		int position = db.position();
		// The relative bulk put advances the position by 16, and the next line undoes that.
		db.put(source, offset, 16);
		db.position(position);
		return null;
	}

	@Override
	@ClassMarker2
	public final Object evaluateContext(GlContextState context, int type, Object buf) {
		DoubleBuffer db = (DoubleBuffer) buf;
		CommandBuffer stream = context.commandStream;
		int size = 12;
		ByteBuffer command = GLCore.beginCommand(stream, GLEnum.GL11_GET_DOUBLE_ARRAY, size);
		command.putInt(type);
		// Requests at most 16 values, or fewer when the buffer has less room.
		command.putInt(Math.min(db.remaining(), 16));
		int position = db.position();
		// A relative put of the whole result, which throws BufferOverflowException if the result
		// holds more elements than remain.
		db.put((DoubleBuffer) GLCore.readResult(GLCore.submit(stream)));
		db.position(position);
		return null;
	}

	@Override
	public final Object defaultValue() {
		return null;
	}
}
