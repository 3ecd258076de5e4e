package miteren;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.lwjgl.opengl.ARBFramebufferObject;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL14;
import org.lwjgl.opengl.GL15;
import org.lwjgl.opengl.GL21;
import org.lwjgl.opengl.GL30;
import org.lwjgl.opengl.GL31;
import org.lwjgl.opengl.GL32;
import org.lwjgl.opengl.GL33;
import org.lwjgl.opengl.GL40;
import org.lwjgl.opengl.GL41;
import org.lwjgl.opengl.GL42;
import org.lwjgl.opengl.GL43;
import org.lwjgl.opengl.GL44;

/**
 * Helpers of the GL layer: the calling thread's context, command writing and round trips,
 * local GL errors, matrix stacks, texture units and query routing.
 */
public class GLCore {
	// ---- contexts ----

	/** The calling thread's context: a LaunchThread's own, else the thread-local one. */
	public static GlContextState currentContext() {
		Thread thread = Thread.currentThread();
		if (thread instanceof LaunchThread)
			return ((LaunchThread) thread).sharedState;
		return (GlContextState) GlContextState.currentContext.get();
	}

	public static GlContextState context() {
		return currentContext();
	}

	public static GlContextState getContext() {
		return currentContext();
	}

	public static GlContextState a() {
		return currentContext();
	}

	/** The context info shared by all threads, null while no window exists. */
	public static ExtensionRegistry contextInfo() {
		return GlContextState.extensionsRegistry;
	}

	public static ExtensionRegistry currentState() {
		return contextInfo();
	}

	public static ExtensionRegistry currentRegistry() {
		return contextInfo();
	}

	public static void setRegistry(ExtensionRegistry registry) {
		GlContextState.extensionsRegistry = registry;
	}

	/** Sets the context defaults that are known only once the window exists. */
	public static void initContext(GlContextState context) {
		throw new UnsupportedOperationException("not written yet");
	}

	// ---- command writing ----

	/** Size of one command ByteBuffer. */
	public static final int BUFFER_SIZE = 1 << 20;

	/** A command buffer for a thread that has none yet. */
	public static CommandBuffer acquire() {
		return new CommandBuffer();
	}

	/** A ByteBuffer for commands, recycled from the pool when one is free. */
	public static ByteBuffer allocate() {
		ByteBuffer buffer = (ByteBuffer) CommandBuffer.pool.poll();
		if (buffer == null)
			return ByteBuffer.allocateDirect(BUFFER_SIZE);
		buffer.clear();
		return buffer;
	}

	/**
	 * Starts a chunk: [int length][int id], then returns the buffer for the size bytes of payload.
	 * CommandBuffer.endChunk (or submit) closes it.
	 */
	public static ByteBuffer beginCommand(CommandBuffer w, GLEnum id, int size) {
		if (w.buffer.remaining() < size + 8)
			switchBuffer(w, size + 8);
		CommandBuffer.startChunk(w);
		ByteBuffer b = w.buffer;
		b.putInt(0);
		b.putInt(id.ordinal());
		return b;
	}

	/** Moves the writer on to a buffer with room for bytes more bytes. */
	private static void switchBuffer(CommandBuffer w, int bytes) {
		throw new UnsupportedOperationException("not written yet");
	}

	public static ByteBuffer begin(CommandBuffer w, GLEnum id, int size) {
		return beginCommand(w, id, size);
	}

	public static ByteBuffer beginSyncCommand(CommandBuffer w, GLEnum id, int size) {
		return beginCommand(w, id, size);
	}

	public static ByteBuffer b(CommandBuffer w, GLEnum id, int size) {
		return beginCommand(w, id, size);
	}

	public static void writeCommand(CommandBuffer w, GLEnum id) {
		beginCommand(w, id, 0);
		CommandBuffer.endChunk(w);
	}

	public static void writeCommand(CommandBuffer w, GLEnum id, int a) {
		beginCommand(w, id, 4).putInt(a);
		CommandBuffer.endChunk(w);
	}

	public static void writeCommand(CommandBuffer w, GLEnum id, boolean a) {
		beginCommand(w, id, 1).put((byte) (a ? 1 : 0));
		CommandBuffer.endChunk(w);
	}

	public static void writeCommand(CommandBuffer w, GLEnum id, float a) {
		beginCommand(w, id, 4).putFloat(a);
		CommandBuffer.endChunk(w);
	}

	public static void writeCommand(CommandBuffer w, GLEnum id, int a, int b) {
		beginCommand(w, id, 8).putInt(a).putInt(b);
		CommandBuffer.endChunk(w);
	}

	public static void writeCommand(CommandBuffer w, GLEnum id, int a, int b, int c) {
		beginCommand(w, id, 12).putInt(a).putInt(b).putInt(c);
		CommandBuffer.endChunk(w);
	}

	public static void writeCommand(CommandBuffer w, GLEnum id, int a, int b, int c, int d) {
		beginCommand(w, id, 16).putInt(a).putInt(b).putInt(c).putInt(d);
		CommandBuffer.endChunk(w);
	}

	public static void writeCommand(CommandBuffer w, GLEnum id, float a, float b) {
		beginCommand(w, id, 8).putFloat(a).putFloat(b);
		CommandBuffer.endChunk(w);
	}

	public static void writeCommand(CommandBuffer w, GLEnum id, float a, float b, float c) {
		beginCommand(w, id, 12).putFloat(a).putFloat(b).putFloat(c);
		CommandBuffer.endChunk(w);
	}

	public static void writeCommand(CommandBuffer w, GLEnum id, float a, float b, float c, float d) {
		beginCommand(w, id, 16).putFloat(a).putFloat(b).putFloat(c).putFloat(d);
		CommandBuffer.endChunk(w);
	}

	public static void emitInt(CommandBuffer w, GLEnum id, int a) {
		writeCommand(w, id, a);
	}

	public static void emitIntCommand(CommandBuffer w, GLEnum id, int a) {
		writeCommand(w, id, a);
	}

	public static void c(CommandBuffer w, GLEnum id, int a) {
		writeCommand(w, id, a);
	}

	public static void sendInt(CommandBuffer w, GLEnum id, int a) {
		writeCommand(w, id, a);
	}

	public static void send(CommandBuffer w, GLEnum id) {
		writeCommand(w, id);
	}

	public static void sendBoolean(CommandBuffer w, GLEnum id, boolean a) {
		writeCommand(w, id, a);
	}

	public static void sendCommand(CommandBuffer w, GLEnum id, boolean a) {
		writeCommand(w, id, a);
	}

	public static void sendCommand(CommandBuffer w, GLEnum id, int a, int b) {
		writeCommand(w, id, a, b);
	}

	public static void emitIntPairCommand(CommandBuffer w, GLEnum id, int a, int b) {
		writeCommand(w, id, a, b);
	}

	public static void a(CommandBuffer w, GLEnum id, int a, int b) {
		writeCommand(w, id, a, b);
	}

	public static void a(CommandBuffer w, GLEnum id, int a, int b, int c, int d) {
		writeCommand(w, id, a, b, c, d);
	}

	public static void emitInts(CommandBuffer w, GLEnum id, int... values) {
		ByteBuffer b = beginCommand(w, id, values.length << 2);
		for (int value : values)
			b.putInt(value);
		CommandBuffer.endChunk(w);
	}

	// ---- round trips ----

	/**
	 * Finishes an awaited command: its 4 reserved bytes get a new result id, under which the
	 * returned future waits in CommandBuffer.registry for the render thread's answer.
	 */
	public static Future submit(CommandBuffer w) {
		FutureResult result = new FutureResult();
		int id = CommandBuffer.idCounter.incrementAndGet();
		CommandBuffer.registry.put(id, result);
		w.buffer.putInt(id);
		CommandBuffer.endChunk(w);
		return result;
	}

	public static Future send(CommandBuffer w) {
		return submit(w);
	}

	public static Future execute(CommandBuffer w) {
		return submit(w);
	}

	public static Future resultBuffer(CommandBuffer w) {
		return submit(w);
	}

	public static Future b(CommandBuffer w) {
		return submit(w);
	}

	public static Future awaitResult(CommandBuffer w) {
		return submit(w);
	}

	public static Future readResult(CommandBuffer w) {
		return submit(w);
	}

	/** Waits for a round trip's answer; a failure is rethrown unchecked. */
	public static Object readResult(Future result) {
		try {
			return result.get();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new RuntimeException(e);
		} catch (ExecutionException e) {
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException)
				throw (RuntimeException) cause;
			if (cause instanceof Error)
				throw (Error) cause;
			throw new RuntimeException(cause);
		}
	}

	public static Object read(Future result) {
		return readResult(result);
	}

	public static Object unwrap(Future result) {
		return readResult(result);
	}

	public static Object unwrapResult(Future result) {
		return readResult(result);
	}

	public static Object asBuffer(Future result) {
		return readResult(result);
	}

	public static Object a(Future result) {
		return readResult(result);
	}

	public static Object await(Future result) {
		return readResult(result);
	}

	// ---- errors ----

	/** Records a GL error locally; the first one is kept until glGetError reads it. */
	public static void reportError(GlContextState context, int code, String format, Object... args) {
		if (context.pendingError == GL11.GL_NO_ERROR)
			context.pendingError = code;
	}

	public static void recordError(GlContextState context, int code, String message) {
		reportError(context, code, message);
	}

	public static void recordErrorFormatted(GlContextState context, int code, String format, Object... args) {
		reportError(context, code, format, args);
	}

	public static void a(GlContextState context, int code, String message) {
		reportError(context, code, message);
	}

	// ---- enum names ----

	/** Names of the GL constants with this value, empty when none is known. */
	public static String[] enumNames(int value) {
		String[][] names = NameTable.names;
		if (value >= 0 && value < names.length && names[value] != null)
			return names[value];
		return new String[0];
	}

	/** Names of the int constants of the LWJGL GL classes, indexed by value (below 65536). */
	public static String[][] buildNames() {
		Class[] classes = { GL11.class, GL12.class, GL13.class, GL14.class, GL15.class, org.lwjgl.opengl.GL20.class, GL21.class, GL30.class, GL31.class, GL32.class, GL33.class, GL40.class, GL41.class, GL42.class, GL43.class, GL44.class, ARBFramebufferObject.class };
		String[][] names = new String[65536][];
		for (Class owner : classes) {
			for (Field field : owner.getFields()) {
				if (field.getType() != int.class || !Modifier.isStatic(field.getModifiers()))
					continue;
				int value;
				try {
					value = field.getInt(null);
				} catch (IllegalAccessException e) {
					continue;
				}
				if (value < 0 || value >= names.length)
					continue;
				String[] old = names[value];
				if (old == null) {
					names[value] = new String[] { field.getName() };
				} else if (!Arrays.asList(old).contains(field.getName())) {
					String[] grown = Arrays.copyOf(old, old.length + 1);
					grown[old.length] = field.getName();
					names[value] = grown;
				}
			}
		}
		return names;
	}

	// ---- matrix stacks ----

	public static MatrixStack currentMatrixStack(GlContextState context) {
		return context.currentMatrixStack;
	}

	public static void setMatrixMode(GlContextState context, int mode) {
		switch (mode) {
			case GL11.GL_MODELVIEW:
				context.currentMatrixStack = context.modelviewStack;
				break;
			case GL11.GL_PROJECTION:
				context.currentMatrixStack = context.projectionStack;
				break;
			case GL11.GL_TEXTURE:
				context.currentMatrixStack = activeTextureUnit(context).textureMatrixStack;
				break;
			default:
				throw new UnsupportedOperationException("matrix mode " + mode);
		}
	}

	public static int stackDepth(MatrixStack stack) {
		return stack.depth;
	}

	public static int maxStackDepth(MatrixStack stack) {
		return stack.maxDepth;
	}

	public static void pushStack(MatrixStack stack) {
		int top = stack.top();
		System.arraycopy(stack.values, top, stack.values, top + 16, 16);
		stack.depth++;
	}

	public static void popStack(MatrixStack stack) {
		stack.depth--;
	}

	public static void loadIdentityStack(MatrixStack stack) {
		System.arraycopy(Matrix4x4.IDENTITY, 0, stack.values, stack.top(), 16);
	}

	/** top := top x m, both column-major. */
	public static void multiplyStack(MatrixStack stack, double[] m) {
		double[] v = stack.values;
		int o = stack.top();
		double[] r = new double[16];
		for (int col = 0; col < 4; ++col)
			for (int row = 0; row < 4; ++row)
				r[(col << 2) + row] = v[o + row] * m[col << 2] + v[o + 4 + row] * m[(col << 2) + 1] + v[o + 8 + row] * m[(col << 2) + 2] + v[o + 12 + row] * m[(col << 2) + 3];
		System.arraycopy(r, 0, v, o, 16);
	}

	/** glRotate: angle in degrees about the normalised axis. */
	public static void rotateStack(MatrixStack stack, float angle, float x, float y, float z) {
		double length = Math.sqrt(x * x + y * y + z * z);
		if (length == 0)
			return;
		double ax = x / length, ay = y / length, az = z / length;
		double rad = Math.toRadians(angle), c = Math.cos(rad), s = Math.sin(rad), t = 1 - c;
		double[] m = new double[16];
		m[0] = ax * ax * t + c;
		m[1] = ay * ax * t + az * s;
		m[2] = ax * az * t - ay * s;
		m[4] = ax * ay * t - az * s;
		m[5] = ay * ay * t + c;
		m[6] = ay * az * t + ax * s;
		m[8] = ax * az * t + ay * s;
		m[9] = ay * az * t - ax * s;
		m[10] = az * az * t + c;
		m[15] = 1;
		multiplyStack(stack, m);
	}

	public static void translateStack(MatrixStack stack, float x, float y, float z) {
		translateStackD(stack, x, y, z);
	}

	public static void translateStackD(MatrixStack stack, double x, double y, double z) {
		double[] v = stack.values;
		int o = stack.top();
		for (int i = 0; i < 4; ++i)
			v[o + 12 + i] += v[o + i] * x + v[o + 4 + i] * y + v[o + 8 + i] * z;
	}

	public static void scaleStack(MatrixStack stack, float x, float y, float z) {
		double[] v = stack.values;
		int o = stack.top();
		for (int i = 0; i < 4; ++i) {
			v[o + i] *= x;
			v[o + 4 + i] *= y;
			v[o + 8 + i] *= z;
		}
	}

	public static void orthoStack(MatrixStack stack, double left, double right, double bottom, double top, double zNear, double zFar) {
		double[] m = new double[16];
		m[0] = 2 / (right - left);
		m[5] = 2 / (top - bottom);
		m[10] = -2 / (zFar - zNear);
		m[12] = -(right + left) / (right - left);
		m[13] = -(top + bottom) / (top - bottom);
		m[14] = -(zFar + zNear) / (zFar - zNear);
		m[15] = 1;
		multiplyStack(stack, m);
	}

	/**
	 * Brings the render thread's matrices up to the local stacks before a draw (false) or a list
	 * (true).
	 */
	public static void setRecording(GlContextState context, boolean list) {
		throw new UnsupportedOperationException("not written yet");
	}

	public static void syncState(GlContextState context, boolean list) {
		setRecording(context, list);
	}

	/** GL rule for a floating-point state read as an integer: rounded to nearest. */
	public static int toIntValue(double value) {
		return (int) Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, Math.round(value)));
	}

	// ---- texture units ----

	public static int textureIndex(GlContextState context) {
		return context.activeTextureUnit;
	}

	public static int clientTextureIndex(GlContextState context) {
		return context.clientActiveTextureUnit;
	}

	public static ClientState activeTextureUnit(GlContextState context) {
		return context.textureUnits[textureIndex(context)];
	}

	public static ClientState clientTextureUnit(GlContextState context) {
		return context.textureUnits[clientTextureIndex(context)];
	}

	/** The unit of a GL_TEXTUREi constant. */
	public static ClientState textureUnitFor(GlContextState context, int texture) {
		return context.textureUnits[texture - GL13.GL_TEXTURE0];
	}

	public static ClientState clientStateFor(GlContextState context, int texture) {
		return textureUnitFor(context, texture);
	}

	/** Highest unit index selected so far; per-draw loops stop there. */
	public static int lastTextureUnit(GlContextState context) {
		return context.lastTextureUnit;
	}

	public static int maxTextureUnit(GlContextState context) {
		return lastTextureUnit(context);
	}

	public static void selectActiveTexture(GlContextState context, int texture) {
		int index = texture - GL13.GL_TEXTURE0;
		boolean textureMode = context.currentMatrixStack == activeTextureUnit(context).textureMatrixStack;
		context.activeTextureUnit = (byte) index;
		if (index > context.lastTextureUnit)
			context.lastTextureUnit = (byte) index;
		if (textureMode)
			context.currentMatrixStack = activeTextureUnit(context).textureMatrixStack;
	}

	public static void selectClientActiveTexture(GlContextState context, int texture) {
		int index = texture - GL13.GL_TEXTURE0;
		context.clientActiveTextureUnit = (byte) index;
		if (index > context.lastTextureUnit)
			context.lastTextureUnit = (byte) index;
	}

	// ---- attrib record of a forked context ----

	/** The record of one texture unit, created on first use. */
	public static ClassOptions textureState(RenderOptions2 record, int unit) {
		if (record.units == null)
			record.units = new PixelStoreState((byte) 0);
		ClassOptions state = (ClassOptions) AsmUtil.get(record.units, unit);
		if (state == null)
			AsmUtil.putIfAbsent(record.units, unit, state = new ClassOptions());
		return state;
	}

	public static ClassOptions bufferStateAt(RenderOptions2 record, int unit) {
		return textureState(record, unit);
	}

	/** Notes that a cap of a texture unit was changed. */
	public static void markEnabled(ClassOptions state, int cap) {
		if (state.caps == null)
			state.caps = new IntArrayList();
		AsmUtil.add(state.caps, cap);
	}

	/** Notes that a cap of the context was changed. */
	public static void disableAttrib(RenderOptions2 record, int cap) {
		if (record.caps == null)
			record.caps = new IntArrayList();
		AsmUtil.add(record.caps, cap);
	}

	// ---- display lists ----

	/** Opens a compile scope: forks the context and makes the fork current. */
	public static void beginList(GlContextState context) {
		throw new UnsupportedOperationException("not written yet");
	}

	/** Stores the effects recorded in the compile scope in the list. */
	public static void finishList(DisplayList list, GlContextState context) {
		throw new UnsupportedOperationException("not written yet");
	}

	/** Closes the compile scope and returns the context that is current afterwards. */
	public static GlContextState contextAfterList(GlContextState context) {
		throw new UnsupportedOperationException("not written yet");
	}

	/** Replays the list's recorded effects on the local state. */
	public static void executeList(DisplayList list, GlContextState context) {
		throw new UnsupportedOperationException("not written yet");
	}

	/** State sent with a draw from client arrays. */
	public static int stateFlags(GlContextState context) {
		throw new UnsupportedOperationException("not written yet");
	}

	// ---- queries ----

	public static ValueOp intQueryState() {
		return ValueOp.noop;
	}

	public static ValueOp integerQueryState() {
		return ValueOp.secondary;
	}

	public static ValueOp floatQueryState() {
		return ValueOp.primary;
	}

	/** Answers a glGet locally where the state is tracked, else by a round trip. */
	public static Object queryValue(ValueOp op, int pname, Object output) {
		throw new UnsupportedOperationException("not written yet");
	}

	public static void queryInto(ValueOp op, int pname, Buffer output) {
		queryValue(op, pname, output);
	}
}
