/*
 * Static handlers for buffer-object GL calls made on the current thread's GlContextState. Each
 * handler first checks that it is outside glBegin..glEnd and that its arguments are valid. On the
 * first failure it reports a GL error through GLCore.reportError and returns without sending
 * anything. Handlers that pass update the context's cached bindings and known buffer ids, then
 * write a command to commandStream. Generating and reading calls submit the stream and copy back
 * the reply. checkBufferTarget relies on bindBuffer and deleteBuffer keeping the cached bindings
 * current.
 */
package miteren;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL15;
import org.lwjgl.opengl.GL21;

@ClassMarker2
public class VboCalls {
	
	// VBO stuff //
	
	public static int genBuffer() {
		
		GlContextState context = GLCore.currentContext();
		
		// error in glBegin..glEnd
		if(context.beginEndMode != -1) {
			GLCore.reportError(context, GL11.GL_INVALID_OPERATION, "glGenBuffers within glBegin..glEnd");
			return 0;
		}
		
		// write command, receive response
		CommandBuffer stream = context.commandStream;
		// The command carries no arguments. submit flushes the stream and readResult unboxes the
		// new id, which is then recorded so that binding it later raises no unknown-VBO warning.
		GLCore.beginCommand(stream, GLEnum.GL15_GEN_BUFFERS, 4);
		
		int id = (Integer) GLCore.readResult(GLCore.submit(stream));
		AsmUtil.add(context.bufferNames, id);
		return id;
	}
	
	public static void genBuffers(IntBuffer buffer) {
		
		GlContextState context = GLCore.currentContext();
		
		// error in glBegin..glEnd
		if(context.beginEndMode != -1) {
			GLCore.reportError(context, GL11.GL_INVALID_OPERATION, "glGenBuffers within glBegin..glEnd");
			return;
		}
		
		CommandBuffer stream = context.commandStream;
		// One id is requested for each remaining slot, e.g. 3 remaining slots ask for 3 ids.
		GLCore.beginCommand(stream, GLEnum.GL15_GEN_BUFFERS_ARRAY, 8).putInt(buffer.remaining());
		
		// copy the result to the javaside buffer and track it.
		
		int pos = buffer.position();
		// put advances the position; after it is reset, the loop registers every id from position
		// to limit.
		buffer.put((IntBuffer) GLCore.readResult(GLCore.submit(stream)));
		buffer.position(pos);
		
		for(int i = buffer.position(), s = buffer.limit(); i < s; i++)
			AsmUtil.add(context.bufferNames, buffer.get(i));
	}
	
	public static void bindBuffer(int target, int buffer) {
		
		GlContextState context = GLCore.currentContext();
		
		// error in glBegin..glEnd
		if(context.beginEndMode != -1) {
			GLCore.reportError(context, GL11.GL_INVALID_OPERATION, "glBindBuffer within glBegin..glEnd");
			return;
		}
		
		// check for a valid target, update cached data
		switch(target) {
			case GL15.GL_ARRAY_BUFFER: {
				context.arrayBufferBinding = buffer;
				
				break;
			}
			// Under GL rules the element-array binding belongs to a bound VAO, so the
			// context-level cache is left alone while one is bound; the command is still sent.
			case GL15.GL_ELEMENT_ARRAY_BUFFER: {
				
				// only update if no vao is bound
				if(context.vaoBinding == 0)
					context.elementBufferBinding = buffer;
				
				break;
			}
			case GL21.GL_PIXEL_PACK_BUFFER: {
				context.pixelPackBufferBinding = buffer;
				
				break;
			}
			case GL21.GL_PIXEL_UNPACK_BUFFER: {
				context.pixelUnpackBufferBinding = buffer;
				
				break;
			}
			default: {
				
				// unknown target, just error
				GLCore.reportError(context, GL11.GL_INVALID_ENUM, "invalid target for glBindBuffer: %d", target);
				return;
			}
		}
		
		// a buffer id not generated before gets recorded and reported
		if(buffer != 0 && AsmUtil.add(context.bufferNames,
			buffer))
			AsmUtil.logWarn(GlLogCategory.defaultCategory,
				"Binding unknown VBO: %d (disallowed in core profile)",
				buffer
			);
		
		// The bind is forwarded even for a buffer id that was only just recorded here.
		GLCore.writeCommand(context.commandStream, GLEnum.GL15_BIND_BUFFER, target, buffer);
	}
	
	public static void bufferData(int target, long size, int usage) {
		
		GlContextState context = GLCore.currentContext();
		
		if(!checkBufferUsage(context, target, usage)) return;
		
		CommandBuffer stream = context.commandStream;
		// Payload of 16 bytes: int target (4), long size (8) and int usage (4). endChunk closes
		// the command without waiting for a reply.
		ByteBuffer streamBuf = GLCore.beginCommand(stream, GLEnum.GL15_BUFFER_DATA, 16);
		streamBuf.putInt(target);
		streamBuf.putLong(size);
		streamBuf.putInt(usage);
		CommandBuffer.endChunk(stream);
	}
	
	public static void bufferSubData(int target, long offset, ByteBuffer buffer) {
		
		GlContextState context = GLCore.currentContext();
		
		// error in glBegin..glEnd
		if(context.beginEndMode != -1) {
			GLCore.reportError(context, GL11.GL_INVALID_OPERATION, "glBufferSubData within glBegin..glEnd");
			return;
		}
		
		// check for negative offset (would throw GL_INVALID_VALUE)
		if(offset < 0) {
			GLCore.reportError(context, GL11.GL_INVALID_VALUE, "negative offset for glBufferSubData: %d", offset);
			return;
		}
		
		// check for a valid target
		if(!checkBufferTarget(context, target, "glBufferSubData")) return;
		
		// write relevant data to the stream directly
		// get the stream as a bytebuffer
		
		CommandBuffer stream = context.commandStream;
		// 16 header bytes (int, long, int) are followed by the data, e.g. 100 remaining bytes make
		// a 116-byte payload.
		ByteBuffer streamBuf = GLCore.beginCommand(stream,
			GLEnum.GL15_BUFFER_SUB_DATA, 16 + buffer.remaining()
		);
		
		// write the offset and size, then the original buffer data
		
		streamBuf.putInt(target);
		streamBuf.putLong(offset);
		streamBuf.putInt(buffer.remaining());
		
		int pos = buffer.position();
		// Copying consumes the source buffer, so its position is restored and the caller sees it
		// unchanged.
		streamBuf.put(buffer);
		buffer.position(pos);
		
		CommandBuffer.endChunk(stream);
	}
	
	public static void bufferDataFromBuffer(int target, ByteBuffer buffer, int usage) {
		
		GlContextState context = GLCore.currentContext();
		
		if(!checkBufferUsage(context, target, usage)) return;
		
		CommandBuffer stream = context.commandStream;
		// 12 header bytes are three ints, in the order target, usage, length. This order differs
		// from bufferData's target, size, usage.
		ByteBuffer streamBuf = GLCore.beginCommand(stream,
			GLEnum.GL15_BUFFER_DATA_B, 12 + buffer.remaining()
		);
		
		streamBuf.putInt(target);
		streamBuf.putInt(usage);
		streamBuf.putInt(buffer.remaining());
		
		int pos = buffer.position();
		streamBuf.put(buffer);
		buffer.position(pos);
		
		CommandBuffer.endChunk(stream);
	}
	
	/**
	 * Shared by both glBufferData variants. The checks run in order: begin/end state, then usage,
	 * then target and its binding. Only the first failure is reported.
	 */
	private static boolean checkBufferUsage(GlContextState context, int target, int usage) {
		
		// error in glBegin..glEnd
		if(context.beginEndMode != -1) {
			GLCore.reportError(context, GL11.GL_INVALID_OPERATION,
				"glBufferData within glBegin..glEnd"
			);
			return false;
		}
		
		// check for valid usage (fairly strict)
		switch(usage) {
			case GL15.GL_STREAM_DRAW:
			case GL15.GL_STREAM_READ:
			case GL15.GL_STREAM_COPY:
			case GL15.GL_DYNAMIC_DRAW:
			case GL15.GL_DYNAMIC_READ:
			case GL15.GL_DYNAMIC_COPY:
			case GL15.GL_STATIC_DRAW:
			case GL15.GL_STATIC_READ:
			case GL15.GL_STATIC_COPY: {
				break;
			}
			default: {
				GLCore.reportError(context, GL11.GL_INVALID_ENUM,
					"invalid usage for glBufferData: %d", usage
				);
				return false;
			}
		}
		
		// check for a valid target
		if(!checkBufferTarget(context, target, "glBufferData")) return false;
		
		return true;
	}
	
	public static void getBufferSubData(int target, long offset, IntBuffer buffer) {
		
		GlContextState context = GLCore.currentContext();
		
		// error in glBegin..glEnd
		if(context.beginEndMode != -1) {
			GLCore.reportError(context, GL11.GL_INVALID_OPERATION, "glGetBufferSubData within glBegin..glEnd");
			return;
		}
		
		// check for negative offset (would throw GL_INVALID_VALUE)
		if(offset < 0) {
			GLCore.reportError(context, GL11.GL_INVALID_VALUE, "negative offset for glGetBufferSubData: %d", offset);
			return;
		}
		
		// check for a valid target
		if(!checkBufferTarget(context, target, "glGetBufferSubData")) return;
		
		CommandBuffer stream = context.commandStream;
		// The request asks for one int for each remaining slot of the destination. The reply is
		// copied in and the position is restored, as in genBuffers.
		ByteBuffer streamBuf = GLCore.beginCommand(stream,
			GLEnum.GL15_GET_BUFFER_SUB_DATA_I, 16 + 4
		);
		
		streamBuf.putInt(target);
		streamBuf.putLong(offset);
		streamBuf.putInt(buffer.remaining());
		
		// copy the result to the javaside buffer
		
		int pos = buffer.position();
		buffer.put((IntBuffer) GLCore.readResult(GLCore.submit(stream)));
		buffer.position(pos);
	}
	
	/**
	 * A negative id gives GL_INVALID_VALUE. Id 0, or an id not in bufferNames, is only logged and
	 * no command is sent. Otherwise every cached binding equal to the id is cleared before the
	 * delete is forwarded, so later checkBufferTarget calls treat that target as unbound.
	 */
	public static void deleteBuffer(int buffer) {
		
		GlContextState context = GLCore.currentContext();
		
		// error in glBegin..glEnd
		if(context.beginEndMode != -1) {
			GLCore.reportError(context, GL11.GL_INVALID_OPERATION, "glDeleteBuffers within glBegin..glEnd");
			return;
		}
		
		// error on negative number
		if(buffer < 0) {
			GLCore.reportError(context, GL11.GL_INVALID_VALUE, "invalid buffer for glDeleteBuffers: %d", buffer);
			return;
		}
		
		// forget the deleted buffer id; one that isn't 'known' (or 0) is only logged
		if(buffer == 0 || !AsmUtil.remove(context.bufferNames, buffer)) {
			AsmUtil.logWarn(GlLogCategory.defaultCategory, "Requested to delete unknown VBO: %d", buffer);
			return;
		}
		
		// clear cached bindings
		if(context.arrayBufferBinding == buffer)
			context.arrayBufferBinding = 0;
		if(context.vertexBufferBinding == buffer)
			context.vertexBufferBinding = 0;
		if(context.colorBufferBinding == buffer)
			context.colorBufferBinding = 0;
		if(context.normalBufferBinding == buffer)
			context.normalBufferBinding = 0;
		if(context.elementBufferBinding == buffer)
			context.elementBufferBinding = 0;
		if(context.pixelPackBufferBinding == buffer)
			context.pixelPackBufferBinding = 0;
		if(context.pixelUnpackBufferBinding == buffer)
			context.pixelUnpackBufferBinding = 0;
		
		GLCore.writeCommand(context.commandStream, GLEnum.GL15_DELETE_BUFFERS, buffer);
	}
	
	/**
	 * Maps the target to its cached binding and fails when it is 0. For example, glBufferSubData
	 * on GL_ARRAY_BUFFER with arrayBufferBinding 0 reports GL_INVALID_OPERATION naming opName. An
	 * unknown target reports GL_INVALID_ENUM instead.
	 */
	private static boolean checkBufferTarget(GlContextState context, int target, String opName) {
		
		int currentBinding;
		
		// check for a valid target
		switch(target) {
			case GL15.GL_ARRAY_BUFFER: {
				
				currentBinding = context.arrayBufferBinding;
				break;
			}
			case GL15.GL_ELEMENT_ARRAY_BUFFER: {
				
				currentBinding = context.elementBufferBinding;
				break;
			}
			case GL21.GL_PIXEL_PACK_BUFFER: {
				
				currentBinding = context.pixelPackBufferBinding;
				break;
			}
			case GL21.GL_PIXEL_UNPACK_BUFFER: {
				
				currentBinding = context.pixelUnpackBufferBinding;
				break;
			}
			default: {
				
				// unknown target, just error
				GLCore.reportError(context, GL11.GL_INVALID_ENUM,
					"invalid target for glBuffer*Data: %d", target
				);
				return false;
			}
		}
		
		// error if no buffer is bound
		if(currentBinding == 0) {
			GLCore.reportError(context, GL11.GL_INVALID_OPERATION,
				"unbound target for %s", opName
			);
			return false;
		}
		
		return true;
	}
}
