/*
 * Replays queued GL and window commands on the thread that owns the LWJGL Display. execute
 * switches on a GLEnum, reads that command's fields from the payload with relative gets in the
 * order they were written, makes the matching LWJGL call, and returns a boxed value or buffer for
 * round trips, else null. State carries from one command to the next: the context info set by
 * DISPLAY_CREATE and cleared by DISPLAY_DESTROY, the begin flag that keeps glGetError out of
 * BEGIN/END, the tracked GL_ARRAY_BUFFER binding that drawArrays restores, and a swap count
 * published at each frame sync. The floats, doubles and ints helpers reuse one buffer each, so a
 * result stays valid only until the next call to the same helper.
 */
package miteren;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.EnumSet;

import org.lwjgl.BufferUtils;
import org.lwjgl.LWJGLException;
import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.ARBFramebufferObject;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL14;
import org.lwjgl.opengl.GL15;
import org.lwjgl.opengl.GL30;
import org.lwjgl.opengl.GLContext;
import org.lwjgl.opengl.PixelFormat;

/**
 * Render-thread side of each command: decodes one chunk's payload, written by GlCommands and its
 * siblings, and makes the real LWJGL call. Owns the one real GL context (Display) and the context
 * info it hands to the producers.
 */
@ClassMarker2
final class GlExecutor {
	/** Commands a producer waits on: their chunk ends with a result id (4 bytes). */
	static final EnumSet ROUND_TRIPS = EnumSet.of(GLEnum.GL11_GEN_LISTS, GLEnum.GL11_GEN_TEXTURES, GLEnum.GL11_GET_DOUBLE_ARRAY, GLEnum.GL11_GET_FLOAT_ARRAY, GLEnum.GL11_GET_INTEGER, GLEnum.GL11_GET_INTEGER_ARRAY, GLEnum.GL11_GET_STRING, GLEnum.GL11_GET_TEX_IMAGE, GLEnum.GL11_TEX_LEVEL_PARAMETER_I, GLEnum.GL15_GEN_BUFFERS, GLEnum.GL15_GEN_BUFFERS_ARRAY, GLEnum.GL15_GET_BUFFER_SUB_DATA_I, GLEnum.GL20_CREATE_PROGRAM, GLEnum.GL20_CREATE_SHADER, GLEnum.GL20_GET_ATTRIB_LOCATION, GLEnum.GL20_GET_PROGRAM_I, GLEnum.GL20_GET_PROGRAM_INFO_LOG, GLEnum.GL20_GET_SHADER_I, GLEnum.GL20_GET_SHADER_INFO_LOG, GLEnum.GL20_GET_UNIFORM_LOCATION, GLEnum.GL30_CHECK_FRAMEBUFFER_STATUS, GLEnum.GL30_GEN_FRAMEBUFFERS, GLEnum.GL30_GEN_RENDERBUFFERS, GLEnum.GL30_GEN_VERTEX_ARRAYS, GLEnum.ARB_FRAMEBUFFER_OBJECT_CHECK_FRAMEBUFFER_STATUS, GLEnum.ARB_FRAMEBUFFER_OBJECT_GEN_FRAMEBUFFERS, GLEnum.ARB_FRAMEBUFFER_OBJECT_GEN_RENDERBUFFERS, GLEnum.DISPLAY_CREATE, GLEnum.DISPLAY_GET_AVAILABLE_DISPLAY_MODES, GLEnum.DISPLAY_SET_DISPLAY_MODE, GLEnum.DISPLAY_SET_ICON, GLEnum.DISPLAY_UPDATE_FRAMESTATE);

	/**
	 * Command ids are GLEnum ordinals, so this table maps an id straight back to its command; it
	 * is cached because values() returns a new array on every call.
	 */
	private static final GLEnum[] IDS = GLEnum.values();

	/** The context info of the created window; null before DISPLAY_CREATE and after DISPLAY_DESTROY. */
	private ExtensionRegistry info;
	/** Between BEGIN and END, where glGetError is not allowed. */
	private boolean inBegin;
	/** The render thread's GL_ARRAY_BUFFER binding, restored after pointing arrays at client data. */
	private int arrayBuffer;
	/**
	 * Counts DISPLAY_UPDATE calls on this context; updateFrameState copies it into the display
	 * state so producers can see how many frames were swapped.
	 */
	private int swaps;

	// native-order copies of values the stream carries big-endian
	private final FloatBuffer floats = BufferUtils.createFloatBuffer(16);
	/**
	 * Sixteen slots fit the largest decoded array, a 4x4 matrix; floats and doubles refill these
	 * buffers instead of allocating per command.
	 */
	private final DoubleBuffer doubles = BufferUtils.createDoubleBuffer(16);
	/**
	 * Working space for ints; it starts at 64 KiB and is replaced by a larger one only when a
	 * payload needs more, never shrunk.
	 */
	private ByteBuffer scratch = BufferUtils.createByteBuffer(1 << 16);

	/** The command with this id, or null for an id no writer uses. */
	static GLEnum command(int id) {
		// Negative ids and ids at or past the number of commands both give null, so a caller can
		// reject a bad id before execute runs.
		return id >= 0 && id < IDS.length ? IDS[id] : null;
	}

	/** Stores a GL error the render thread saw where getError reads it; the first one is kept. */
	void pollError() {
		// Without a window there is no context to query, and inside BEGIN/END glGetError would
		// itself be a GL error, so polling waits for END.
		if (this.info == null || this.inBegin)
			return;
		// The loop drains every queued error so the next poll starts fresh, but only the first
		// stays stored while the stored code is still GL_NO_ERROR; later ones are dropped.
		for (int error; (error = GL11.glGetError()) != GL11.GL_NO_ERROR;)
			if (this.info.errorState.code == GL11.GL_NO_ERROR)
				this.info.errorState.code = error;
	}

	/**
	 * Runs one command whose payload lies between in's position and limit (a round trip's result
	 * id excluded); returns a round trip's answer.
	 */
	Object execute(GLEnum id, ByteBuffer in) throws LWJGLException {
		// Java evaluates arguments left to right, so each case's in.getX() calls consume fields in
		// the exact order the writer put them; reordering the arguments of a call would scramble
		// the payload.
		switch (id) {
			case GL11_ALPHA_FUNC:
				GL11.glAlphaFunc(in.getInt(), in.getFloat());
				return null;
			case GL11_BEGIN:
				// Set before glBegin so that any pollError run before END skips glGetError.
				this.inBegin = true;
				GL11.glBegin(in.getInt());
				return null;
			case GL11_BIND_TEXTURE:
				GL11.glBindTexture(in.getInt(), in.getInt());
				return null;
			case GL11_BLEND_FUNC:
				GL11.glBlendFunc(in.getInt(), in.getInt());
				return null;
			case GL11_CALL_LIST:
				GL11.glCallList(in.getInt());
				return null;
			case GL11_CLEAR:
				GL11.glClear(in.getInt());
				return null;
			case GL11_CLEAR_COLOR:
				GL11.glClearColor(in.getFloat(), in.getFloat(), in.getFloat(), in.getFloat());
				return null;
			case GL11_COLOR_4F:
				GL11.glColor4f(in.getFloat(), in.getFloat(), in.getFloat(), in.getFloat());
				return null;
			case GL11_COLOR_MASK:
				// Each boolean travels as one byte, and any nonzero byte means true.
				GL11.glColorMask(in.get() != 0, in.get() != 0, in.get() != 0, in.get() != 0);
				return null;
			case GL11_COLOR_MATERIAL:
				GL11.glColorMaterial(in.getInt(), in.getInt());
				return null;
			case GL11_COLOR_POINTER_OFFSET:
				// The _OFFSET variants point the array at a byte offset into the currently bound
				// GL_ARRAY_BUFFER rather than at client memory.
				GL11.glColorPointer(in.getInt(), in.getInt(), in.getInt(), in.getInt());
				return null;
			case GL11_COPY_TEX_SUB_IMAGE_2D:
				GL11.glCopyTexSubImage2D(in.getInt(), in.getInt(), in.getInt(), in.getInt(), in.getInt(), in.getInt(), in.getInt(), in.getInt());
				return null;
			case GL11_CULL_FACE:
				GL11.glCullFace(in.getInt());
				return null;
			case GL11_DELETE_LISTS:
				GL11.glDeleteLists(in.getInt(), in.getInt());
				return null;
			case GL11_DELETE_TEXTURES:
				GL11.glDeleteTextures(in.getInt());
				return null;
			case GL11_DEPTH_FUNC:
				GL11.glDepthFunc(in.getInt());
				return null;
			case GL11_DEPTH_MASK:
				GL11.glDepthMask(in.get() != 0);
				return null;
			case GL11_DISABLE:
				GL11.glDisable(in.getInt());
				return null;
			case GL11_DISABLE_CLIENT_STATE:
				GL11.glDisableClientState(in.getInt());
				return null;
			case GL11_DRAW_ARRAYS:
				drawArrays(in);
				return null;
			case GL11_DRAW_ELEMENTS:
				// The last field is a long byte offset into the bound element array buffer, not
				// index data carried in the payload.
				GL11.glDrawElements(in.getInt(), in.getInt(), in.getInt(), in.getLong());
				return null;
			case GL11_ENABLE:
				GL11.glEnable(in.getInt());
				return null;
			case GL11_ENABLE_CLIENT_STATE:
				GL11.glEnableClientState(in.getInt());
				return null;
			case GL11_END:
				GL11.glEnd();
				// Cleared only after glEnd has run, so pollError may query errors again from the
				// next command on.
				this.inBegin = false;
				return null;
			case GL11_END_LIST:
				GL11.glEndList();
				return null;
			case GL11_FOG: {
				int pname = in.getInt();
				// Four floats are read after pname, as many as the largest fog parameter takes,
				// whatever pname is.
				GL11.glFog(pname, floats(in, 4));
				return null;
			}
			case GL11_FOG_F:
				GL11.glFogf(in.getInt(), in.getFloat());
				return null;
			case GL11_FOG_I:
				GL11.glFogi(in.getInt(), in.getInt());
				return null;
			case GL11_GEN_LISTS:
				// Round-trip answers are returned boxed; the producer waiting on the result id
				// receives this object.
				return GL11.glGenLists(in.getInt());
			case GL11_GEN_TEXTURES:
				return GL11.glGenTextures();
			case GL11_GET_DOUBLE_ARRAY: {
				// LWJGL wants room for 16 values whatever the pname; the answer holds the count asked for.
				int pname = in.getInt(), count = in.getInt();
				DoubleBuffer values = BufferUtils.createDoubleBuffer(16);
				GL11.glGetDouble(pname, values);
				// For example, a count of 4 leaves the limit at 4, so only the four asked-for
				// values are returned although sixteen were written.
				values.limit(count);
				return values;
			}
			case GL11_GET_FLOAT_ARRAY: {
				int pname = in.getInt(), count = in.getInt();
				FloatBuffer values = BufferUtils.createFloatBuffer(16);
				GL11.glGetFloat(pname, values);
				values.limit(count);
				return values;
			}
			case GL11_GET_INTEGER:
				return GL11.glGetInteger(in.getInt());
			case GL11_GET_INTEGER_ARRAY: {
				int pname = in.getInt(), count = in.getInt();
				IntBuffer values = BufferUtils.createIntBuffer(16);
				GL11.glGetInteger(pname, values);
				values.limit(count);
				return values;
			}
			case GL11_GET_STRING:
				return GL11.glGetString(in.getInt());
			case GL11_GET_TEX_IMAGE: {
				int target = in.getInt(), level = in.getInt(), format = in.getInt(), type = in.getInt();
				// The last field is the number of ints to receive, which sizes a fresh buffer that
				// is handed back to the producer.
				IntBuffer pixels = BufferUtils.createIntBuffer(in.getInt());
				GL11.glGetTexImage(target, level, format, type, pixels);
				return pixels;
			}
			case GL11_LIGHT: {
				int light = in.getInt(), pname = in.getInt();
				GL11.glLight(light, pname, floats(in, 4));
				return null;
			}
			case GL11_LIGHT_MODEL: {
				int pname = in.getInt();
				GL11.glLightModel(pname, floats(in, 4));
				return null;
			}
			case GL11_LINE_WIDTH:
				GL11.glLineWidth(in.getFloat());
				return null;
			case GL11_LOAD_IDENTITY:
				GL11.glLoadIdentity();
				return null;
			case GL11_LOAD_MATRIX: {
				// Matrix calls only reach GL inside lists, and a MATRIX_MODE command precedes each
				// list, so the mode is left as loaded; the active texture unit is kept.
				int mode = in.getInt(), unit = in.getInt();
				// The payload holds mode, unit, then sixteen doubles; all are read before any GL
				// call so the payload position stays correct.
				DoubleBuffer m = doubles(in, 16);
				GL11.glMatrixMode(mode);
				if (mode == GL11.GL_TEXTURE) {
					// The queried value is already an enum such as GL_TEXTURE0 + n, so it can be
					// passed straight back to glActiveTexture to restore the unit; for unit 2 the
					// load happens on GL_TEXTURE2.
					int active = GL11.glGetInteger(GL13.GL_ACTIVE_TEXTURE);
					GL13.glActiveTexture(GL13.GL_TEXTURE0 + unit);
					GL11.glLoadMatrix(m);
					GL13.glActiveTexture(active);
				} else
					GL11.glLoadMatrix(m);
				return null;
			}
			case GL11_LOGIC_OP:
				GL11.glLogicOp(in.getInt());
				return null;
			case GL11_MATRIX_MODE:
				GL11.glMatrixMode(in.getInt());
				return null;
			case GL11_MULT_MATRIX_D:
				GL11.glMultMatrix(doubles(in, 16));
				return null;
			case GL11_MULT_MATRIX_F:
				GL11.glMultMatrix(floats(in, 16));
				return null;
			case GL11_NEW_LIST:
				GL11.glNewList(in.getInt(), in.getInt());
				return null;
			case GL11_NORMAL_3F:
				GL11.glNormal3f(in.getFloat(), in.getFloat(), in.getFloat());
				return null;
			case GL11_ORTHO:
				GL11.glOrtho(in.getDouble(), in.getDouble(), in.getDouble(), in.getDouble(), in.getDouble(), in.getDouble());
				return null;
			case GL11_PIXEL_STORE_I:
				GL11.glPixelStorei(in.getInt(), in.getInt());
				return null;
			case GL11_POLYGON_MODE:
				GL11.glPolygonMode(in.getInt(), in.getInt());
				return null;
			case GL11_POLYGON_OFFSET:
				GL11.glPolygonOffset(in.getFloat(), in.getFloat());
				return null;
			case GL11_POP_MATRIX:
				GL11.glPopMatrix();
				return null;
			case GL11_PUSH_MATRIX:
				GL11.glPushMatrix();
				return null;
			case GL11_ROTATE_F:
				GL11.glRotatef(in.getFloat(), in.getFloat(), in.getFloat(), in.getFloat());
				return null;
			case GL11_SCALE_F:
				GL11.glScalef(in.getFloat(), in.getFloat(), in.getFloat());
				return null;
			case GL11_SCISSOR:
				GL11.glScissor(in.getInt(), in.getInt(), in.getInt(), in.getInt());
				return null;
			case GL11_SHADE_MODEL:
				GL11.glShadeModel(in.getInt());
				return null;
			case GL11_TEX_COORD_2F:
				GL11.glTexCoord2f(in.getFloat(), in.getFloat());
				return null;
			case GL11_TEX_COORD_POINTER_OFFSET:
				GL11.glTexCoordPointer(in.getInt(), in.getInt(), in.getInt(), in.getInt());
				return null;
			case GL11_TEX_ENV: {
				int target = in.getInt(), pname = in.getInt();
				GL11.glTexEnv(target, pname, floats(in, 4));
				return null;
			}
			case GL11_TEX_ENV_I:
				GL11.glTexEnvi(in.getInt(), in.getInt(), in.getInt());
				return null;
			case GL11_TEX_GEN: {
				int coord = in.getInt(), pname = in.getInt();
				GL11.glTexGen(coord, pname, floats(in, 4));
				return null;
			}
			case GL11_TEX_GEN_I:
				GL11.glTexGeni(in.getInt(), in.getInt(), in.getInt());
				return null;
			case GL11_TEX_IMAGE_2D: {
				int target = in.getInt(), level = in.getInt(), internalFormat = in.getInt(), width = in.getInt(), height = in.getInt(), border = in.getInt(), format = in.getInt(), type = in.getInt();
				// The length is counted in bytes; ints turns it into bytes / 4 native-order ints,
				// so a 64-byte image arrives as sixteen ints.
				int bytes = in.getInt();
				// -1: no pixel data
				GL11.glTexImage2D(target, level, internalFormat, width, height, border, format, type, bytes < 0 ? (IntBuffer) null : ints(in, bytes));
				return null;
			}
			case GL11_TEX_LEVEL_PARAMETER_I:
				return GL11.glGetTexLevelParameteri(in.getInt(), in.getInt(), in.getInt());
			case GL11_TEX_PARAMETER_F:
				GL11.glTexParameterf(in.getInt(), in.getInt(), in.getFloat());
				return null;
			case GL11_TEX_PARAMETER_I:
				GL11.glTexParameteri(in.getInt(), in.getInt(), in.getInt());
				return null;
			case GL11_TEX_SUB_IMAGE_2D: {
				int target = in.getInt(), level = in.getInt(), x = in.getInt(), y = in.getInt(), width = in.getInt(), height = in.getInt(), format = in.getInt(), type = in.getInt();
				int bytes = in.getInt();
				// without pixel data the pixels come from the bound unpack buffer
				if (bytes < 0)
					GL11.glTexSubImage2D(target, level, x, y, width, height, format, type, 0L);
				else
					GL11.glTexSubImage2D(target, level, x, y, width, height, format, type, ints(in, bytes));
				return null;
			}
			case GL11_TRANSLATE_D:
				GL11.glTranslated(in.getDouble(), in.getDouble(), in.getDouble());
				return null;
			case GL11_TRANSLATE_F:
				GL11.glTranslatef(in.getFloat(), in.getFloat(), in.getFloat());
				return null;
			case GL11_VERTEX_3F:
				GL11.glVertex3f(in.getFloat(), in.getFloat(), in.getFloat());
				return null;
			case GL11_VERTEX_POINTER_OFFSET:
				GL11.glVertexPointer(in.getInt(), in.getInt(), in.getInt(), in.getInt());
				return null;
			case GL11_VIEWPORT:
				GL11.glViewport(in.getInt(), in.getInt(), in.getInt(), in.getInt());
				return null;

			case GL14_BLEND_FUNC_SEPARATE:
				GL14.glBlendFuncSeparate(in.getInt(), in.getInt(), in.getInt(), in.getInt());
				return null;
			case GL14_MULTI_DRAW_ARRAYS: {
				// mode, draw count, the firsts, then the counts
				int mode = in.getInt(), n = in.getInt();
				// n << 3 bytes is 2n ints: for n = 3, 24 bytes give six ints, the first three
				// being the firsts and the last three the counts.
				IntBuffer all = ints(in, n << 3);
				IntBuffer first = all.duplicate();
				first.limit(n);
				IntBuffer count = all.duplicate();
				count.position(n);
				// first keeps positions 0 to n, and the slice of count starts at n, so both views
				// share one decoded buffer without copying.
				GL14.glMultiDrawArrays(mode, first, count.slice());
				return null;
			}

			case GL15_BIND_BUFFER: {
				int target = in.getInt(), buffer = in.getInt();
				// The binding is recorded so drawArrays can unbind it for client pointers and put
				// it back afterwards.
				GL15.glBindBuffer(target, buffer);
				if (target == GL15.GL_ARRAY_BUFFER)
					this.arrayBuffer = buffer;
				return null;
			}
			case GL15_BUFFER_DATA:
				// Only a long size is sent, so this form allocates the store with no initial data.
				GL15.glBufferData(in.getInt(), in.getLong(), in.getInt());
				return null;
			case GL15_BUFFER_DATA_B: {
				int target = in.getInt(), usage = in.getInt();
				// The length is read as the argument of bytes, after target and usage, so the
				// payload order is target, usage, length, data.
				GL15.glBufferData(target, bytes(in, in.getInt()), usage);
				return null;
			}
			case GL15_BUFFER_SUB_DATA: {
				int target = in.getInt();
				long offset = in.getLong();
				// The order here is target, a long offset, the byte length, then the data itself.
				GL15.glBufferSubData(target, offset, bytes(in, in.getInt()));
				return null;
			}
			case GL15_DELETE_BUFFERS:
				GL15.glDeleteBuffers(in.getInt());
				return null;
			case GL15_GEN_BUFFERS:
				return GL15.glGenBuffers();
			case GL15_GEN_BUFFERS_ARRAY: {
				// The field is how many names to generate; the filled buffer is returned whole.
				IntBuffer names = BufferUtils.createIntBuffer(in.getInt());
				GL15.glGenBuffers(names);
				return names;
			}
			case GL15_GET_BUFFER_SUB_DATA_I: {
				int target = in.getInt();
				long offset = in.getLong();
				IntBuffer data = BufferUtils.createIntBuffer(in.getInt());
				GL15.glGetBufferSubData(target, offset, data);
				return data;
			}

			case GL20_ATTACH_SHADER:
				org.lwjgl.opengl.GL20.glAttachShader(in.getInt(), in.getInt());
				return null;
			case GL20_COMPILE_SHADER:
				org.lwjgl.opengl.GL20.glCompileShader(in.getInt());
				return null;
			case GL20_CREATE_PROGRAM:
				return org.lwjgl.opengl.GL20.glCreateProgram();
			case GL20_CREATE_SHADER:
				return org.lwjgl.opengl.GL20.glCreateShader(in.getInt());
			case GL20_DELETE_PROGRAM:
				org.lwjgl.opengl.GL20.glDeleteProgram(in.getInt());
				return null;
			case GL20_DELETE_SHADER:
				org.lwjgl.opengl.GL20.glDeleteShader(in.getInt());
				return null;
			case GL20_DETACH_SHADER:
				org.lwjgl.opengl.GL20.glDetachShader(in.getInt(), in.getInt());
				return null;
			case GL20_GET_ATTRIB_LOCATION: {
				int program = in.getInt();
				// The name follows the program id as a char count and its chars.
				return org.lwjgl.opengl.GL20.glGetAttribLocation(program, chars(in));
			}
			case GL20_GET_PROGRAM_I:
				return org.lwjgl.opengl.GL20.glGetProgrami(in.getInt(), in.getInt());
			case GL20_GET_PROGRAM_INFO_LOG:
				return org.lwjgl.opengl.GL20.glGetProgramInfoLog(in.getInt(), in.getInt());
			case GL20_GET_SHADER_I:
				return org.lwjgl.opengl.GL20.glGetShaderi(in.getInt(), in.getInt());
			case GL20_GET_SHADER_INFO_LOG:
				return org.lwjgl.opengl.GL20.glGetShaderInfoLog(in.getInt(), in.getInt());
			case GL20_GET_UNIFORM_LOCATION: {
				int program = in.getInt();
				return org.lwjgl.opengl.GL20.glGetUniformLocation(program, chars(in));
			}
			case GL20_LINK_PROGRAM:
				org.lwjgl.opengl.GL20.glLinkProgram(in.getInt());
				return null;
			case GL20_SHADER_SOURCE: {
				int shader = in.getInt();
				// The source travels as a byte length followed by that many bytes, passed to GL
				// without conversion.
				org.lwjgl.opengl.GL20.glShaderSource(shader, bytes(in, in.getInt()));
				return null;
			}
			case GL20_UNIFORM_1_I:
				org.lwjgl.opengl.GL20.glUniform1i(in.getInt(), in.getInt());
				return null;
			case GL20_USE_PROGRAM:
				org.lwjgl.opengl.GL20.glUseProgram(in.getInt());
				return null;

			case GL30_BIND_FRAMEBUFFER:
				GL30.glBindFramebuffer(in.getInt(), in.getInt());
				return null;
			case GL30_BIND_RENDERBUFFER:
				GL30.glBindRenderbuffer(in.getInt(), in.getInt());
				return null;
			case GL30_BIND_VERTEX_ARRAY:
				GL30.glBindVertexArray(in.getInt());
				return null;
			case GL30_CHECK_FRAMEBUFFER_STATUS:
				return GL30.glCheckFramebufferStatus(in.getInt());
			case GL30_DELETE_FRAMEBUFFERS:
				GL30.glDeleteFramebuffers(in.getInt());
				return null;
			case GL30_DELETE_RENDERBUFFERS:
				GL30.glDeleteRenderbuffers(in.getInt());
				return null;
			case GL30_DELETE_VERTEX_ARRAYS:
				GL30.glDeleteVertexArrays(in.getInt());
				return null;
			case GL30_FRAMEBUFFER_RENDERBUFFER:
				GL30.glFramebufferRenderbuffer(in.getInt(), in.getInt(), in.getInt(), in.getInt());
				return null;
			case GL30_FRAMEBUFFER_TEXTURE_2D:
				GL30.glFramebufferTexture2D(in.getInt(), in.getInt(), in.getInt(), in.getInt(), in.getInt());
				return null;
			case GL30_GEN_FRAMEBUFFERS:
				return GL30.glGenFramebuffers();
			case GL30_GEN_RENDERBUFFERS:
				return GL30.glGenRenderbuffers();
			case GL30_GEN_VERTEX_ARRAYS: {
				IntBuffer names = BufferUtils.createIntBuffer(in.getInt());
				GL30.glGenVertexArrays(names);
				return names;
			}
			case GL30_RENDERBUFFER_STORAGE:
				GL30.glRenderbufferStorage(in.getInt(), in.getInt(), in.getInt(), in.getInt());
				return null;

			case ARB_FRAMEBUFFER_OBJECT_BIND_FRAMEBUFFER:
				ARBFramebufferObject.glBindFramebuffer(in.getInt(), in.getInt());
				return null;
			case ARB_FRAMEBUFFER_OBJECT_BIND_RENDERBUFFER:
				ARBFramebufferObject.glBindRenderbuffer(in.getInt(), in.getInt());
				return null;
			case ARB_FRAMEBUFFER_OBJECT_CHECK_FRAMEBUFFER_STATUS:
				return ARBFramebufferObject.glCheckFramebufferStatus(in.getInt());
			case ARB_FRAMEBUFFER_OBJECT_DELETE_FRAMEBUFFERS:
				ARBFramebufferObject.glDeleteFramebuffers(in.getInt());
				return null;
			case ARB_FRAMEBUFFER_OBJECT_DELETE_RENDERBUFFERS:
				ARBFramebufferObject.glDeleteRenderbuffers(in.getInt());
				return null;
			case ARB_FRAMEBUFFER_OBJECT_FRAMEBUFFER_RENDERBUFFER:
				ARBFramebufferObject.glFramebufferRenderbuffer(in.getInt(), in.getInt(), in.getInt(), in.getInt());
				return null;
			case ARB_FRAMEBUFFER_OBJECT_FRAMEBUFFER_TEXTURE_2D:
				ARBFramebufferObject.glFramebufferTexture2D(in.getInt(), in.getInt(), in.getInt(), in.getInt(), in.getInt());
				return null;
			case ARB_FRAMEBUFFER_OBJECT_GEN_FRAMEBUFFERS:
				return ARBFramebufferObject.glGenFramebuffers();
			case ARB_FRAMEBUFFER_OBJECT_GEN_RENDERBUFFERS:
				return ARBFramebufferObject.glGenRenderbuffers();
			case ARB_FRAMEBUFFER_OBJECT_RENDERBUFFER_STORAGE:
				ARBFramebufferObject.glRenderbufferStorage(in.getInt(), in.getInt(), in.getInt(), in.getInt());
				return null;

			case GL13_ACTIVE_TEXTURE:
				GL13.glActiveTexture(in.getInt());
				return null;
			case GL13_CLIENT_ACTIVE_TEXTURE:
				GL13.glClientActiveTexture(in.getInt());
				return null;
			case GL13_MULTI_TEX_COORD_2F:
				GL13.glMultiTexCoord2f(in.getInt(), in.getFloat(), in.getFloat());
				return null;

			case MOUSE_SET_CURSOR_POSITION:
				Mouse.setCursorPosition(in.getInt(), in.getInt());
				return null;
			case MOUSE_SET_GRABBED:
				Mouse.setGrabbed(in.get() != 0);
				return null;

			case DISPLAY_CREATE:
				return createDisplay(in);
			case DISPLAY_DESTROY:
				Display.destroy();
				this.info = null;
				return null;
			case DISPLAY_GET_AVAILABLE_DISPLAY_MODES:
				return Display.getAvailableDisplayModes();
			case DISPLAY_PROCESS_MESSAGES:
				Display.processMessages();
				return null;
			case DISPLAY_SET_DISPLAY_MODE:
				// The fields are width, height, bits per pixel, frequency and a fullscreen-capable
				// byte, resolved by displayMode.
				Display.setDisplayMode(displayMode(in.getInt(), in.getInt(), in.getInt(), in.getInt(), in.get() != 0));
				return null;
			case DISPLAY_SET_FULLSCREEN:
				Display.setFullscreen(in.get() != 0);
				return null;
			case DISPLAY_SET_ICON: {
				// LWJGL keeps the icons, so each gets a buffer of its own
				ByteBuffer[] icons = new ByteBuffer[in.getInt()];
				for (int i = 0; i < icons.length; ++i) {
					ByteBuffer icon = BufferUtils.createByteBuffer(in.getInt());
					ByteBuffer data = in.duplicate();
					// The duplicate's limit bounds the copy to one icon; in is then moved past
					// those bytes so the next length is read correctly.
					data.limit(data.position() + icon.capacity());
					icon.put(data).flip();
					in.position(data.limit());
					icons[i] = icon;
				}
				// setIcon's int result is returned boxed, as DISPLAY_SET_ICON is a round trip.
				return Display.setIcon(icons);
			}
			case DISPLAY_SET_RESIZABLE:
				Display.setResizable(in.get() != 0);
				return null;
			case DISPLAY_SET_TITLE:
				Display.setTitle(chars(in));
				return null;
			case DISPLAY_SET_VSYNC_ENABLED:
				Display.setVSyncEnabled(in.get() != 0);
				return null;
			case DISPLAY_SYNC:
				Display.sync(in.getInt());
				return null;
			case DISPLAY_UPDATE:
				Display.update();
				// Counted here so the frame sync reports the number of completed swaps.
				this.swaps++;
				return null;
			case DISPLAY_UPDATE_FRAMESTATE:
				// the frame sync: errors and display state as they are after the frame
				pollError();
				updateFrameState();
				return null;
		}
		// Reached for any command with no case above; the switch returns from every case it
		// handles.
		throw new IllegalStateException("no executor for " + id);
	}

	private ExtensionRegistry createDisplay(ByteBuffer in) throws LWJGLException {
		// Eight ints and two boolean bytes follow the argument order of LWJGL's ten-argument
		// PixelFormat constructor, and one more byte turns on sRGB.
		PixelFormat format = new PixelFormat(in.getInt(), in.getInt(), in.getInt(), in.getInt(), in.getInt(), in.getInt(), in.getInt(), in.getInt(), in.get() != 0, in.get() != 0).withSRGB(in.get() != 0);
		Display.create(format);
		ExtensionRegistry registry = new ExtensionRegistry();
		// Capabilities and strings are read only after Display.create, since they need the new
		// context current on this thread.
		registry.capabilities = GLContext.getCapabilities();
		registry.vendor = GL11.glGetString(GL11.GL_VENDOR);
		registry.renderer = GL11.glGetString(GL11.GL_RENDERER);
		registry.version = GL11.glGetString(GL11.GL_VERSION);
		this.info = registry;
		// A new context starts with no array buffer bound and outside BEGIN, so tracking from a
		// previous window is reset.
		this.arrayBuffer = 0;
		this.inBegin = false;
		// Filling the display state now lets producers read it before the first frame sync
		// arrives.
		updateFrameState();
		return registry;
	}

	private void updateFrameState() {
		// After DISPLAY_DESTROY there is no registry to write into, so the sample is skipped.
		if (this.info == null)
			return;
		ExtensionRegistry.DisplayState state = this.info.displayState;
		state.active = Display.isActive();
		state.fullscreen = Display.isFullscreen();
		state.resizable = Display.isResizable();
		state.swapCount = this.swaps;
	}

	/** A mode LWJGL lists with these values when it is fullscreen capable, else a windowed one. */
	private static DisplayMode displayMode(int width, int height, int bitsPerPixel, int frequency, boolean fullscreenCapable) throws LWJGLException {
		// For example, 1920, 1080, 32, 60 returns the listed mode with exactly those values; if
		// none matches, or the flag is false, a windowed mode of the given size is built and bits
		// per pixel and frequency are dropped.
		if (fullscreenCapable)
			for (DisplayMode mode : Display.getAvailableDisplayModes())
				if (mode.getWidth() == width && mode.getHeight() == height && mode.getBitsPerPixel() == bitsPerPixel && mode.getFrequency() == frequency)
					return mode;
		return new DisplayMode(width, height);
	}

	/**
	 * Client arrays of a draw travel in the command: the copied ranges, then one descriptor per
	 * array (offset into the copy, size, type - GL_BYTE, stride), lowest flag bit first.
	 */
	private void drawArrays(ByteBuffer in) {
		// Bit 0 carries the vertex array, bit 1 colours, bit 2 normals, and bit 3 and up texture
		// coordinates for unit index - 3; a flags value of 0 draws from pointers set earlier.
		int arrayFlags = in.getInt();
		if (arrayFlags != 0) {
			// clientUnit is the client active texture the producer expects, restored after texture
			// coordinate pointers change it.
			int clientUnit = in.getInt();
			int dataBytes = in.getInt();
			ByteBuffer data = in.duplicate();
			data.limit(data.position() + dataBytes);
			// The copied ranges become their own slice, so each descriptor's offset counts from
			// the start of the copy, and in moves on to the descriptors.
			data = data.slice();
			in.position(in.position() + dataBytes);
			// LWJGL accepts client pointers only while no array buffer is bound
			if (this.arrayBuffer != 0)
				GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, 0);
			boolean units = false;
			// Each pass takes the lowest set bit and clears it, so descriptors are read in bit
			// order; flags 0b1011 reads vertex, colour, then texture unit 0.
			for (int flags = arrayFlags; flags != 0;) {
				int index = Integer.numberOfTrailingZeros(flags);
				flags ^= 1 << index;
				int offset = in.getInt();
				int size = in.get();
				// Only the distance from GL_BYTE travels; a float array sends 6, giving GL_FLOAT.
				int type = GL11.GL_BYTE + in.get();
				int stride = in.getInt();
				// Positioning the shared copy and slicing gives a pointer that starts at this
				// array's offset and runs to the end of the copy.
				data.position(offset);
				ByteBuffer pointer = data.slice();
				if (index == 0)
					GL11.glVertexPointer(size, type, stride, pointer);
				else if (index == 1)
					GL11.glColorPointer(size, type, stride, pointer);
				else if (index == 2)
					GL11.glNormalPointer(type, stride, pointer);
				else {
					// Texture coordinate pointers apply to the client active unit, so the unit for
					// this bit is selected first.
					GL13.glClientActiveTexture(GL13.GL_TEXTURE0 + index - 3);
					GL11.glTexCoordPointer(size, type, stride, pointer);
					units = true;
				}
			}
			// The client unit is put back only if some texture coordinate array switched it.
			if (units)
				GL13.glClientActiveTexture(GL13.GL_TEXTURE0 + clientUnit);
			// Restoring the recorded binding keeps later offset-based pointer commands aimed at
			// the producer's buffer.
			if (this.arrayBuffer != 0)
				GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, this.arrayBuffer);
		}
		// Mode, first and count follow the array data, so they are read last.
		GL11.glDrawArrays(in.getInt(), in.getInt(), in.getInt());
	}

	/**
	 * count must not exceed 16, the shared buffer's capacity; the returned buffer is overwritten
	 * by the next floats call.
	 */
	private FloatBuffer floats(ByteBuffer in, int count) {
		FloatBuffer out = this.floats;
		out.clear();
		for (int i = 0; i < count; ++i)
			out.put(in.getFloat());
		out.flip();
		return out;
	}

	/**
	 * Same rule as floats: at most sixteen values, and the result lasts until the next doubles
	 * call.
	 */
	private DoubleBuffer doubles(ByteBuffer in, int count) {
		DoubleBuffer out = this.doubles;
		out.clear();
		for (int i = 0; i < count; ++i)
			out.put(in.getDouble());
		out.flip();
		return out;
	}

	/** The next bytes of the payload, as a direct view (copied bytes keep the writer's layout). */
	private static ByteBuffer bytes(ByteBuffer in, int count) {
		// The slice shares the payload's memory and in is advanced past the count bytes, so no
		// copy is made here.
		ByteBuffer out = in.duplicate();
		out.limit(out.position() + count);
		in.position(out.limit());
		return out.slice();
	}

	/** Ints the writer put one by one (big-endian), in native order for GL. */
	private IntBuffer ints(ByteBuffer in, int bytes) {
		if (this.scratch.capacity() < bytes)
			this.scratch = BufferUtils.createByteBuffer(bytes);
		IntBuffer out = this.scratch.asIntBuffer();
		out.limit(bytes >> 2);
		ByteBuffer src = bytes(in, bytes).order(ByteOrder.BIG_ENDIAN);
		out.put(src.asIntBuffer());
		out.flip();
		return out;
	}

	/** A string sent as its char count and UTF-16 chars. */
	private static String chars(ByteBuffer in) {
		// The char count comes first, then two bytes per char read in the payload's byte order.
		char[] chars = new char[in.getInt()];
		for (int i = 0; i < chars.length; ++i)
			chars[i] = in.getChar();
		return new String(chars);
	}
}
