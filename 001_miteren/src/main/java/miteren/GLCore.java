package miteren;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import it.unimi.dsi.fastutil.ints.IntIterator;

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

	/** Makes context the calling thread's current one (a list's compile scope and back). */
	public static void setCurrentContext(GlContextState context) {
		Thread thread = Thread.currentThread();
		if (thread instanceof LaunchThread)
			((LaunchThread) thread).sharedState = context;
		else
			GlContextState.currentContext.set(context);
	}

	/** The context info shared by all threads, null while no window exists. */
	public static ExtensionRegistry contextInfo() {
		return GlContextState.extensionsRegistry;
	}

	public static void setRegistry(ExtensionRegistry registry) {
		GlContextState.extensionsRegistry = registry;
	}

	/** Sets the context defaults that are known only once the window exists. */
	public static void initContext(GlContextState context) {
		// GL starts with the viewport covering the new window, whose size only the render thread
		// knows.
		IntBuffer viewport = IntBuffer.allocate(4);
		ValueOp.intBuffer.evaluateContext(context, GL11.GL_VIEWPORT, viewport);
		context.viewportX = viewport.get(0);
		context.viewportY = viewport.get(1);
		context.viewportWidth = viewport.get(2);
		context.viewportHeight = viewport.get(3);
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
		// startChunk expects zeros after the last chunk, as in a new buffer.
		while (buffer.remaining() >= 8)
			buffer.putLong(0L);
		while (buffer.hasRemaining())
			buffer.put((byte) 0);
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
		ByteBuffer old = w.buffer;
		ByteBuffer next = bytes > BUFFER_SIZE ? ByteBuffer.allocateDirect(bytes) : allocate();
		// The reader finds the end of the old buffer at its limit, then takes the next buffer from
		// freeBuffers; absolute positions run on across buffers.
		w.baseOffset += old.position();
		old.limit(old.position());
		try {
			// Blocks while the render thread is 16 buffers behind.
			w.freeBuffers.put(next);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new RuntimeException(e);
		}
		w.buffer = next;
		w.chunkStart = 0;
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

	// ---- errors ----

	/** Records a GL error locally; the first one is kept until glGetError reads it. */
	public static void reportError(GlContextState context, int code, String format, Object... args) {
		if (context.pendingError == GL11.GL_NO_ERROR)
			context.pendingError = code;
		AsmUtil.log(GlLogCategory.defaultCategory, LogLevel.DEBUG, format, args);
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
		if (context.attribState != null)
			context.attribState.matrixModeDirty = true;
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
		logOp(stack, OP_PUSH);
		int top = stack.top();
		System.arraycopy(stack.values, top, stack.values, top + 16, 16);
		stack.depth++;
	}

	public static void popStack(MatrixStack stack) {
		logOp(stack, OP_POP);
		stack.depth--;
	}

	public static void loadIdentityStack(MatrixStack stack) {
		logOp(stack, OP_IDENTITY);
		System.arraycopy(Matrix4x4.IDENTITY, 0, stack.values, stack.top(), 16);
	}

	/** top := top x m, both column-major. */
	public static void multiplyStack(MatrixStack stack, double[] m) {
		if (stack.log != null) {
			double[] op = new double[17];
			op[0] = OP_MULTIPLY;
			System.arraycopy(m, 0, op, 1, 16);
			logOp(stack, op);
		}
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
		logOp(stack, OP_TRANSLATE, x, y, z);
		double[] v = stack.values;
		int o = stack.top();
		for (int i = 0; i < 4; ++i)
			v[o + 12 + i] += v[o + i] * x + v[o + 4 + i] * y + v[o + 8 + i] * z;
	}

	public static void scaleStack(MatrixStack stack, float x, float y, float z) {
		logOp(stack, OP_SCALE, x, y, z);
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
	public static void syncState(GlContextState context, boolean list) {
		syncMatrix(context, context.modelviewStack, 0);
		syncMatrix(context, context.projectionStack, 0);
		for (int i = 0, n = lastTextureUnit(context); i <= n; ++i)
			syncMatrix(context, context.textureUnits[i].textureMatrixStack, i);
		// Matrix calls in a list act on the current mode, so the render thread's mode follows the
		// local one before a list.
		if (list)
			writeCommand(context.commandStream, GLEnum.GL11_MATRIX_MODE, context.currentMatrixStack.mode);
	}

	/** Sends the top matrix as a load-matrix command when it differs from what was sent last. */
	private static void syncMatrix(GlContextState context, MatrixStack stack, int unit) {
		double[] v = stack.values;
		int o = stack.top();
		double[] sent = stack.sent;
		for (int i = 0; i < 16; ++i) {
			if (v[o + i] != sent[i]) {
				CommandBuffer w = context.commandStream;
				ByteBuffer b = beginCommand(w, GLEnum.GL11_LOAD_MATRIX, 8 + 128);
				b.putInt(stack.mode);
				b.putInt(unit);
				for (int j = 0; j < 16; ++j)
					b.putDouble(v[o + j]);
				CommandBuffer.endChunk(w);
				System.arraycopy(v, o, sent, 0, 16);
				return;
			}
		}
	}

	// Matrix operations logged while a list compiles: {op, args...}.
	private static final int OP_PUSH = 0, OP_POP = 1, OP_IDENTITY = 2, OP_MULTIPLY = 3, OP_TRANSLATE = 4, OP_SCALE = 5;

	private static void logOp(MatrixStack stack, double... op) {
		if (stack.log != null)
			stack.log.add(new Object[] { stack, op });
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

	/** Highest unit index selected so far; per-draw loops stop there. */
	public static int lastTextureUnit(GlContextState context) {
		return context.lastTextureUnit;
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
	public static ClassOptions textureState(AttribRecord record, int unit) {
		if (record.units == null)
			record.units = new PixelStoreState((byte) 0);
		ClassOptions state = (ClassOptions) AsmUtil.get(record.units, unit);
		if (state == null)
			AsmUtil.putIfAbsent(record.units, unit, state = new ClassOptions());
		return state;
	}

	/** Notes that a cap of a texture unit was changed. */
	public static void markCapChanged(ClassOptions state, int cap) {
		if (state.caps == null)
			state.caps = new IntHashSet();
		AsmUtil.add(state.caps, cap);
	}

	/** Notes that a cap of the context was changed. */
	public static void markCapChanged(AttribRecord record, int cap) {
		if (record.caps == null)
			record.caps = new IntHashSet();
		AsmUtil.add(record.caps, cap);
	}

	// ---- display lists ----

	/** Opens a compile scope: forks the context and makes the fork current. */
	public static void beginList(GlContextState context) {
		GlContextState fork = new GlContextState(context);
		List log = new ArrayList();
		fork.modelviewStack.log = log;
		fork.projectionStack.log = log;
		for (ClientState unit : fork.textureUnits)
			unit.textureMatrixStack.log = log;
		setCurrentContext(fork);
	}

	/** Stores the effects recorded in the compile scope in the list. */
	public static void finishList(DisplayList list, GlContextState context) {
		if (list == null)
			return; // deleted while it compiled
		AttribRecord record = context.attribState;
		list.record = record;
		list.viewportX = context.viewportX;
		list.viewportY = context.viewportY;
		list.viewportWidth = context.viewportWidth;
		list.viewportHeight = context.viewportHeight;
		list.colorR = context.colorR;
		list.colorG = context.colorG;
		list.colorB = context.colorB;
		list.colorA = context.colorA;
		list.normalX = context.normalX;
		list.normalY = context.normalY;
		list.normalZ = context.normalZ;
		list.activeTextureUnit = context.activeTextureUnit;
		list.matrixMode = context.currentMatrixStack.mode;
		list.enabledCaps = new IntHashSet();
		if (record.caps != null)
			for (IntegerIterator it = AsmUtil.intIterator(record.caps); it.hasNext();) {
				int cap = it.nextInt();
				if (AsmUtil.contains(context.clientCapabilities, cap))
					AsmUtil.add(list.enabledCaps, cap);
			}
		list.units = null;
		if (record.units != null) {
			list.units = new PixelStoreState((byte) 0);
			for (IntIterator it = record.units.map.keySet().iterator(); it.hasNext();) {
				int unit = it.nextInt();
				AsmUtil.putIfAbsent(list.units, unit, context.textureUnits[unit]);
			}
		}
		// each logged operation names its stack: 0 modelview, 1 projection, 2 + i unit i's texture
		List log = context.modelviewStack.log;
		list.matrixOps = new double[log.size()][];
		for (int i = 0; i < list.matrixOps.length; ++i) {
			Object[] entry = (Object[]) log.get(i);
			MatrixStack stack = (MatrixStack) entry[0];
			int target = stack == context.modelviewStack ? 0 : stack == context.projectionStack ? 1 : -1;
			for (int u = 0; target < 0; ++u)
				if (context.textureUnits[u].textureMatrixStack == stack)
					target = 2 + u;
			double[] op = (double[]) entry[1];
			double[] stored = new double[op.length + 1];
			stored[0] = target;
			System.arraycopy(op, 0, stored, 1, op.length);
			list.matrixOps[i] = stored;
		}
	}

	/** Closes the compile scope and returns the context that is current afterwards. */
	public static GlContextState contextAfterList(GlContextState context) {
		GlContextState parent = context.parent;
		// GL_COMPILE_AND_EXECUTE also runs the list once
		if (!context.compileOnly) {
			DisplayList list = (DisplayList) AsmUtil.get(context.displayLists, context.compilingList);
			if (list != null)
				executeList(list, parent);
		}
		// Errors, client arrays and buffer bindings are not compiled into a list: GL applies them
		// at once.
		parent.pendingError = context.pendingError;
		parent.vertexBuffer = context.vertexBuffer;
		parent.vertexPosition = context.vertexPosition;
		parent.vertexSize = context.vertexSize;
		parent.vertexType = context.vertexType;
		parent.vertexStride = context.vertexStride;
		parent.colorBuffer = context.colorBuffer;
		parent.colorPosition = context.colorPosition;
		parent.colorSize = context.colorSize;
		parent.colorType = context.colorType;
		parent.colorStride = context.colorStride;
		parent.normalBuffer = context.normalBuffer;
		parent.normalPosition = context.normalPosition;
		parent.normalType = context.normalType;
		parent.normalStride = context.normalStride;
		parent.arrayBufferBinding = context.arrayBufferBinding;
		parent.vertexBufferBinding = context.vertexBufferBinding;
		parent.colorBufferBinding = context.colorBufferBinding;
		parent.normalBufferBinding = context.normalBufferBinding;
		parent.elementBufferBinding = context.elementBufferBinding;
		parent.pixelPackBufferBinding = context.pixelPackBufferBinding;
		parent.pixelUnpackBufferBinding = context.pixelUnpackBufferBinding;
		parent.vaoBinding = context.vaoBinding;
		parent.clientActiveTextureUnit = context.clientActiveTextureUnit;
		if (context.lastTextureUnit > parent.lastTextureUnit)
			parent.lastTextureUnit = context.lastTextureUnit;
		AttribRecord record = context.attribState;
		if (record.caps != null)
			for (IntegerIterator it = AsmUtil.intIterator(record.caps); it.hasNext();) {
				int cap = it.nextInt();
				if (GlCommands.isClientStateCap(cap))
					copyCap(context.clientCapabilities, parent.clientCapabilities, cap);
			}
		for (int i = 0; i <= context.lastTextureUnit; ++i) {
			ClientState from = context.textureUnits[i], to = parent.textureUnits[i];
			to.coordBuffer = from.coordBuffer;
			to.coordPosition = from.coordPosition;
			to.coordSize = from.coordSize;
			to.coordType = from.coordType;
			to.coordStride = from.coordStride;
			to.coordBufferBinding = from.coordBufferBinding;
			copyCap(from.clientCapabilities, to.clientCapabilities, GL11.GL_TEXTURE_COORD_ARRAY);
		}
		setCurrentContext(parent);
		return parent;
	}

	private static void copyCap(IntHashSet from, IntHashSet to, int cap) {
		if (AsmUtil.contains(from, cap))
			AsmUtil.add(to, cap);
		else
			AsmUtil.remove(to, cap);
	}

	/** Replays the list's recorded effects on the local state. */
	public static void executeList(DisplayList list, GlContextState context) {
		AttribRecord record = list.record;
		if (record == null)
			return; // never compiled
		// a list called while another compiles is part of that one's record
		AttribRecord mark = context.attribState;
		if (record.caps != null)
			for (IntegerIterator it = AsmUtil.intIterator(record.caps); it.hasNext();) {
				int cap = it.nextInt();
				if (GlCommands.isClientStateCap(cap))
					continue;
				if (mark != null)
					markCapChanged(mark, cap);
				copyCap(list.enabledCaps, context.clientCapabilities, cap);
			}
		if (record.units != null)
			for (IntIterator it = record.units.map.keySet().iterator(); it.hasNext();) {
				int unit = it.nextInt();
				ClassOptions changed = (ClassOptions) AsmUtil.get(record.units, unit);
				ClientState from = (ClientState) AsmUtil.get(list.units, unit), to = context.textureUnits[unit];
				ClassOptions m = mark != null ? textureState(mark, unit) : null;
				if (changed.oneD)
					to.texture1D = from.texture1D;
				if (changed.twoD)
					to.texture2D = from.texture2D;
				if (changed.threeD)
					to.texture3D = from.texture3D;
				if (changed.cubeMap)
					to.textureCube = from.textureCube;
				if (changed.dirty) {
					to.texCoordS = from.texCoordS;
					to.texCoordT = from.texCoordT;
					to.texCoordR = from.texCoordR;
					to.texCoordQ = from.texCoordQ;
				}
				if (m != null) {
					m.oneD |= changed.oneD;
					m.twoD |= changed.twoD;
					m.threeD |= changed.threeD;
					m.cubeMap |= changed.cubeMap;
					m.dirty |= changed.dirty;
				}
				if (changed.caps != null)
					for (IntegerIterator caps = AsmUtil.intIterator(changed.caps); caps.hasNext();) {
						int cap = caps.nextInt();
						if (cap == GL11.GL_TEXTURE_COORD_ARRAY)
							continue;
						if (m != null)
							markCapChanged(m, cap);
						copyCap(from.clientCapabilities, to.clientCapabilities, cap);
					}
				if (unit > context.lastTextureUnit)
					context.lastTextureUnit = (byte) unit;
			}
		if (record.viewportDirty) {
			context.viewportX = list.viewportX;
			context.viewportY = list.viewportY;
			context.viewportWidth = list.viewportWidth;
			context.viewportHeight = list.viewportHeight;
		}
		if (record.colorDirty) {
			context.colorR = list.colorR;
			context.colorG = list.colorG;
			context.colorB = list.colorB;
			context.colorA = list.colorA;
		}
		if (record.normalDirty) {
			context.normalX = list.normalX;
			context.normalY = list.normalY;
			context.normalZ = list.normalZ;
		}
		if (mark != null) {
			mark.viewportDirty |= record.viewportDirty;
			mark.colorDirty |= record.colorDirty;
			mark.normalDirty |= record.normalDirty;
			mark.dirty |= record.dirty;
		}
		if (record.dirty)
			selectActiveTexture(context, GL13.GL_TEXTURE0 + list.activeTextureUnit);
		for (double[] op : list.matrixOps) {
			int target = (int) op[0];
			MatrixStack stack = target == 0 ? context.modelviewStack : target == 1 ? context.projectionStack : context.textureUnits[target - 2].textureMatrixStack;
			switch ((int) op[1]) {
				case OP_PUSH:
					if (stack.depth < stack.maxDepth)
						pushStack(stack);
					break;
				case OP_POP:
					if (stack.depth > 1)
						popStack(stack);
					break;
				case OP_IDENTITY:
					loadIdentityStack(stack);
					break;
				case OP_MULTIPLY:
					multiplyStack(stack, Arrays.copyOfRange(op, 2, 18));
					break;
				case OP_TRANSLATE:
					translateStackD(stack, op[2], op[3], op[4]);
					break;
				case OP_SCALE:
					scaleStack(stack, (float) op[2], (float) op[3], (float) op[4]);
					break;
			}
			stack.sent[0] = Double.NaN; // the list moved the render thread's matrix too: unknown now
		}
		if (record.matrixModeDirty)
			setMatrixMode(context, list.matrixMode);
	}

	// ---- queries ----

	/** Answers a glGet locally where the state is tracked, else by a round trip. */
	public static Object queryValue(ValueOp op, int pname, Object output) {
		GlContextState context = currentContext();
		if (context.beginEndMode != -1) {
			reportError(context, GL11.GL_INVALID_OPERATION, "glGet within glBegin..glEnd");
			return op.defaultValue();
		}
		MatrixStack stack;
		switch (pname) {
			case GL11.GL_MODELVIEW_MATRIX:
				stack = context.modelviewStack;
				return op.evaluateDoubles(stack.values, stack.top(), output);
			case GL11.GL_PROJECTION_MATRIX:
				stack = context.projectionStack;
				return op.evaluateDoubles(stack.values, stack.top(), output);
			case GL11.GL_TEXTURE_MATRIX:
				stack = activeTextureUnit(context).textureMatrixStack;
				return op.evaluateDoubles(stack.values, stack.top(), output);
			case GL11.GL_VIEWPORT:
				return op.evaluateInts(context.viewportX, context.viewportY, context.viewportWidth, context.viewportHeight, output);
			case GL11.GL_MATRIX_MODE:
				return op.evaluateIndexed(context.currentMatrixStack.mode, output);
			case GL11.GL_MODELVIEW_STACK_DEPTH:
				return op.evaluateIndexed(context.modelviewStack.depth, output);
			case GL11.GL_PROJECTION_STACK_DEPTH:
				return op.evaluateIndexed(context.projectionStack.depth, output);
			case GL11.GL_TEXTURE_STACK_DEPTH:
				return op.evaluateIndexed(activeTextureUnit(context).textureMatrixStack.depth, output);
			case GL13.GL_ACTIVE_TEXTURE:
				return op.evaluateIndexed(GL13.GL_TEXTURE0 + textureIndex(context), output);
			case GL13.GL_CLIENT_ACTIVE_TEXTURE:
				return op.evaluateIndexed(GL13.GL_TEXTURE0 + clientTextureIndex(context), output);
			case GL11.GL_TEXTURE_BINDING_1D:
				return op.evaluateIndexed(activeTextureUnit(context).texture1D, output);
			case GL11.GL_TEXTURE_BINDING_2D:
				return op.evaluateIndexed(activeTextureUnit(context).texture2D, output);
			case GL12.GL_TEXTURE_BINDING_3D:
				return op.evaluateIndexed(activeTextureUnit(context).texture3D, output);
			case GL13.GL_TEXTURE_BINDING_CUBE_MAP:
				return op.evaluateIndexed(activeTextureUnit(context).textureCube, output);
			case GL15.GL_ARRAY_BUFFER_BINDING:
				return op.evaluateIndexed(context.arrayBufferBinding, output);
			case GL15.GL_ELEMENT_ARRAY_BUFFER_BINDING:
				return op.evaluateIndexed(context.elementBufferBinding, output);
			case GL21.GL_PIXEL_PACK_BUFFER_BINDING:
				return op.evaluateIndexed(context.pixelPackBufferBinding, output);
			case GL21.GL_PIXEL_UNPACK_BUFFER_BINDING:
				return op.evaluateIndexed(context.pixelUnpackBufferBinding, output);
			case GL30.GL_VERTEX_ARRAY_BINDING:
				return op.evaluateIndexed(context.vaoBinding, output);
			default:
				return op.evaluateContext(context, pname, output);
		}
	}
}
