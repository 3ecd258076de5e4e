/*
 * Implements the ValueOp callbacks by writing floats into the FloatBuffer given as output,
 * starting at its position and leaving that position where it was. evaluateContext fetches up to
 * 16 values over the command stream, while the other callbacks write 16 narrowed doubles, four
 * ints or one int. Every callback returns null.
 */
package miteren;

import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

// writes queried values into a FloatBuffer
final class FloatStateWriter extends ValueOp {
	
	@Override @ClassMarker2
	public Object evaluateContext(GlContextState context, int value, Object output) { FloatBuffer repl = (FloatBuffer) output;
		int count = 16;
		
		CommandBuffer stream = context.commandStream;
		ByteBuffer streamBuf = GLCore.beginCommand(stream, GLEnum.GL11_GET_FLOAT_ARRAY, 12);
		
		streamBuf.putInt(value); // what param to read
		// The request is capped by the room left, e.g. 4 floats remaining asks for 4 values, not
		// 16.
		streamBuf.putInt(Math.min(repl.remaining(), count)); // buffer size
		
		// copy the result to the javaside buffer
		
		int pos = repl.position();
		// put advances the position, so the old position is restored afterwards.
		repl.put((FloatBuffer) GLCore.readResult(GLCore.submit(stream)));
		repl.position(pos);
		return null;
	}
	
	@Override
	public Object evaluateDoubles(double[] array, int offset, Object output) { FloatBuffer repl = (FloatBuffer) output; double[] arr = array; int o = offset;
		
		// The whole 16 values must fit, or nothing is written.
		if(16 > repl.remaining())
			throw new BufferOverflowException();
		
		int pos = repl.position();
		for(int i = 0; i < 16; i++)
			repl.put(pos + i, (float) arr[o + i]);
		
		return null;
	}
	
	@Override
	public Object evaluateInts(int x, int y, int z, int w, Object output) {
		FloatBuffer target = (FloatBuffer) output;
		
		if(4 > target.remaining())
			throw new BufferOverflowException();
		
		int pos = target.position();
		// The ints are widened to float by the absolute put.
		target.put(pos + 0, x);
		target.put(pos + 1, y);
		target.put(pos + 2, z);
		target.put(pos + 3, w);
		
		return null;
	}
	
	@Override
	public Object evaluateIndexed(int i, Object output) {
		
		FloatBuffer target = (FloatBuffer) output;
		
		if(1 > target.remaining())
			throw new BufferOverflowException();
		
		target.put(target.position(), i);
		
		return null;
	}
	
	@Override
	public Object defaultValue() { return null; }
}
