package miteren;

import java.nio.Buffer;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL13;

// tracked state of a gl context
public class GlContextState {
	
	public static final ThreadLocal currentContext = new SharedLocal();
	
	public int pendingError = 0;
	
	/** Inits a new root GlContextState writing to the given command stream.
	  */
	public GlContextState(CommandBuffer commandBuffer) {
		
		parent = null;
		attribDepth = 0;
		attribState = null;
		
		// buffer to pull command data from
		commandStream = commandBuffer;
		
		// GL_DITHER and GL_MULTISAMPLE start out enabled
		clientCapabilities = new IntHashSet();
		AsmUtil.add(clientCapabilities,
			GL11.GL_DITHER
		);
		AsmUtil.add(clientCapabilities,
			GL13.GL_MULTISAMPLE
		);
		
		// default matrix stacks
		modelviewStack = new MatrixStack(GL11.GL_MODELVIEW, 32);
		projectionStack = new MatrixStack(GL11.GL_PROJECTION, 32);
		currentMatrixStack = modelviewStack;
		
		// known buffer ids
		bufferNames = new IntHashSet();
		
		// Units are indexed by the byte activeTextureUnit; the assertion bounds the unit count at
		// 256.
		textureUnits = new ClientState[64];
		assert textureUnits.length <= 256;
		
		for(int i = 0; i < textureUnits.length; i++)
			textureUnits[i] = new ClientState();
		
		// registry of display list ids
		displayLists = new PixelStoreState((byte) 0);
	}
	
	public static final CommandBuffer nullHandle = null;
	
	/** Forks a new context from a parent context.
	  */
	public GlContextState(GlContextState parent) {
		
		this.parent = parent;
		
		attribDepth = 0;
		attribState = new AttribRecord();
		commandStream = parent.commandStream;
		pendingError = parent.pendingError;
		
		clientCapabilities = new IntHashSet(parent.clientCapabilities);
		
		modelviewStack = new MatrixStack(parent.modelviewStack);
		projectionStack = new MatrixStack(parent.projectionStack);
		
		// the set of known buffer ids is shared with the parent
		bufferNames = parent.bufferNames;
		
		textureUnits = new ClientState[parent.textureUnits.length];
		
		for(int i = 0; i < textureUnits.length; i++)
			textureUnits[i] = new ClientState(parent.textureUnits[i]);
		
		// select the copy of the parent's current matrix stack
		if(parent.currentMatrixStack == parent.modelviewStack) {
			currentMatrixStack = modelviewStack;
		} else if(parent.currentMatrixStack == parent.projectionStack) {
			currentMatrixStack = projectionStack;
		} else {
			currentMatrixStack = textureUnits[
				parent.activeTextureUnit].textureMatrixStack;
		}
		
		// update state fields
		vertexSize = parent.vertexSize;
		// A context forked inside glBegin..glEnd starts inside it too.
		beginEndMode = parent.beginEndMode;
		activeTextureUnit = parent.activeTextureUnit;
		colorSize = parent.colorSize;
		vertexType = parent.vertexType;
		displayLists = parent.displayLists;
		compilingList = parent.compilingList;
		compileOnly = parent.compileOnly;
		viewportWidth = parent.viewportWidth;
		viewportHeight = parent.viewportHeight;
		viewportX = parent.viewportX;
		viewportY = parent.viewportY;
		colorR = parent.colorR;
		colorG = parent.colorG;
		colorB = parent.colorB;
		colorA = parent.colorA;
		normalX = parent.normalX;
		normalY = parent.normalY;
		normalZ = parent.normalZ;
		vertexBuffer = parent.vertexBuffer;
		vertexStride = parent.vertexStride;
		clipMode = parent.clipMode;
		colorType = parent.colorType;
		normalPosition = parent.normalPosition;
		colorBuffer = parent.colorBuffer;
		normalStride = parent.normalStride;
		lastTextureUnit = parent.lastTextureUnit;
		normalType = parent.normalType;
		colorStride = parent.colorStride;
		normalBuffer = parent.normalBuffer;
		vertexPosition = parent.vertexPosition;
		clientActiveTextureUnit = parent.clientActiveTextureUnit;
		colorPosition = parent.colorPosition;
		
		// vbo status
		arrayBufferBinding = parent.arrayBufferBinding;
		vertexBufferBinding = parent.vertexBufferBinding;
		colorBufferBinding = parent.colorBufferBinding;
		normalBufferBinding = parent.normalBufferBinding;
		elementBufferBinding = parent.elementBufferBinding;
		pixelPackBufferBinding = parent.pixelPackBufferBinding;
		pixelUnpackBufferBinding = parent.pixelUnpackBufferBinding;
		vaoBinding = parent.vaoBinding;
	}
	
	/**
	 * 0 means nothing bound. checkBufferTarget rejects a target whose binding is 0.
	 */
	public int arrayBufferBinding = 0, vertexBufferBinding = 0, colorBufferBinding = 0, normalBufferBinding = 0, elementBufferBinding = 0, pixelPackBufferBinding = 0, pixelUnpackBufferBinding = 0, vaoBinding = 0;
	
	/** Buffer ids known to this context.
	  */
	public final IntHashSet bufferNames;
	
	/** Enabled capabilities.
	  */
	public final IntHashSet clientCapabilities;
	
	public int vertexPosition;
	
	public static ExtensionRegistry extensionsRegistry;
	
	public byte clientActiveTextureUnit;
	
	private int attribDepth;
	/**
	 * Null in a root context, set in every forked one.
	 */
	public final AttribRecord attribState;
	
	public float normalX = 0.0F;
	
	public float normalY = 0.0F;
	
	/// CLIENT STATE ///
	
	public byte activeTextureUnit = 0;
	
	public final ClientState[] textureUnits;
	
	/** Parent context, if this is a child context.
	  * Everything in here is initially copied from its parent.
	  * */
	public final GlContextState parent;
	
	public int viewportWidth = 0;
	
	public byte vertexSize = 0;
	
	/** -1 outside of glBegin..glEnd.
	  */
	public byte beginEndMode = -1;
	
	public final PixelStoreState displayLists;
	
	public boolean compileOnly;
	
	public int compilingList;
	
	public float colorB = 1.0F;
	public int viewportX, viewportY;
	
	/** Commands written here are sent on for execution.
	  */
	public final CommandBuffer commandStream;
	
	/**
	 * Room for one 4x4 matrix. It is one array per context, reused by each use.
	 */
	public final double[] matrixScratch = new double[16];
	
	public final MatrixStack modelviewStack;
	public final MatrixStack projectionStack;
	public MatrixStack currentMatrixStack;
	
	public byte vertexType = 0;
	public byte colorSize = 0;
	public float colorG = 1.0F;
	public Buffer vertexBuffer;
	public byte colorType;
	public float normalZ = 1.0F;
	public int viewportHeight = 0;
	public int vertexStride;
	public float colorR = 1.0F;
	public int colorPosition;
	public Buffer colorBuffer;
	public byte normalType;
	public byte lastTextureUnit;
	public float colorA = 1.0F;
	public Buffer normalBuffer;
	public int colorStride;
	public int normalPosition;
	public int normalStride;
	public byte clipMode;
}
