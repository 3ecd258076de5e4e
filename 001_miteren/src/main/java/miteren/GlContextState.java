package miteren;

import java.nio.Buffer;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL13;

// tracked state of a gl context
public class GlContextState {
	
	public static final ThreadLocal currentContext = new SharedLocal();
	
	public int pixelRowLength = 0;
	
	/** Inits a new root GlContextState writing to the given command stream.
	  */
	public GlContextState(CommandBuffer commandBuffer) {
		
		parent = null;
		attribDepth = 0;
		attribState = null;
		
		// buffer to pull command data from
		commandStream = commandBuffer;
		
		// GL_DITHER and GL_MULTISAMPLE start out enabled
		enabledCapabilities = new IdSet();
		AsmUtil.trackName(enabledCapabilities,
			GL11.GL_DITHER
		);
		AsmUtil.trackName(enabledCapabilities,
			GL13.GL_MULTISAMPLE
		);
		
		// default matrix stacks
		modelviewStack = new MatrixStack(GL11.GL_MODELVIEW, 32);
		projectionStack = new MatrixStack(GL11.GL_PROJECTION, 32);
		currentMatrixStack = modelviewStack;
		
		// known buffer ids
		bufferNames = new IdSet();
		
		// Units are indexed by the byte activeTextureUnit; the assertion bounds the unit count at
		// 256.
		textureUnits = new ClientState[64];
		assert textureUnits.length <= 256;
		
		for(int i = 0; i < textureUnits.length; i++)
			textureUnits[i] = new ClientState();
		
		// initialize default pixel store
		pixelStore = new PixelStoreState((byte) 0);
	}
	
	public static final CommandBuffer nullHandle = null;
	
	/** Forks a new context from a parent context.
	  */
	public GlContextState(GlContextState parent) {
		
		this.parent = parent;
		
		attribDepth = 0;
		attribState = new RenderOptions();
		commandStream = parent.commandStream;
		pixelRowLength = parent.pixelRowLength;
		
		enabledCapabilities = new IdSet(parent.enabledCapabilities);
		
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
		shadeModel = parent.shadeModel;
		// A context forked inside glBegin..glEnd starts inside it too.
		beginEndMode = parent.beginEndMode;
		activeTextureUnit = parent.activeTextureUnit;
		depthFuncMode = parent.depthFuncMode;
		cullFaceMode = parent.cullFaceMode;
		pixelStore = parent.pixelStore;
		unpackAlignment = parent.unpackAlignment;
		dirtyFlag = parent.dirtyFlag;
		matrixMode = parent.matrixMode;
		matrixDirty = parent.matrixDirty;
		viewportX = parent.viewportX;
		viewportY = parent.viewportY;
		polygonOffsetFactor = parent.polygonOffsetFactor;
		lineWidth = parent.lineWidth;
		clearDepth = parent.clearDepth;
		polygonOffsetUnits = parent.polygonOffsetUnits;
		alphaRef = parent.alphaRef;
		fogStart = parent.fogStart;
		clearColorAlpha = parent.clearColorAlpha;
		feedbackBuffer = parent.feedbackBuffer;
		stencilMask = parent.stencilMask;
		clipMode = parent.clipMode;
		fogMode = parent.fogMode;
		frontFace = parent.frontFace;
		pixelBuffer = parent.pixelBuffer;
		stencilRef = parent.stencilRef;
		polygonMode = parent.polygonMode;
		logicOpMode = parent.logicOpMode;
		scissorWidth = parent.scissorWidth;
		selectBuffer = parent.selectBuffer;
		activeTexture = parent.activeTexture;
		alphaMode = parent.alphaMode;
		blendMode = parent.blendMode;
		
		// vbo status
		arrayBufferBinding = parent.arrayBufferBinding;
		vertexBufferBinding = parent.vertexBufferBinding;
		transformFeedbackBinding = parent.transformFeedbackBinding;
		copyWriteBinding = parent.copyWriteBinding;
		elementBufferBinding = parent.elementBufferBinding;
		pixelPackBufferBinding = parent.pixelPackBufferBinding;
		pixelUnpackBufferBinding = parent.pixelUnpackBufferBinding;
		vaoBinding = parent.vaoBinding;
	}
	
	/**
	 * 0 means nothing bound. checkBufferTarget rejects a target whose binding is 0.
	 */
	public int arrayBufferBinding = 0, vertexBufferBinding = 0, transformFeedbackBinding = 0, copyWriteBinding = 0, elementBufferBinding = 0, pixelPackBufferBinding = 0, pixelUnpackBufferBinding = 0, vaoBinding = 0;
	
	/** Buffer ids known to this context.
	  */
	public final IdSet bufferNames;
	
	/** Enabled capabilities.
	  */
	public final IdSet enabledCapabilities;
	
	public int activeTexture;
	
	public static ExtensionRegistry extensionsRegistry;
	
	public byte alphaMode;
	
	private int attribDepth;
	/**
	 * Null in a root context, set in every forked one.
	 */
	public final RenderOptions attribState;
	
	public float alphaRef = 0.0F;
	
	public float fogStart = 0.0F;
	
	/// CLIENT STATE ///
	
	public byte activeTextureUnit = 0;
	
	public final ClientState[] textureUnits;
	
	/** Parent context, if this is a child context.
	  * Everything in here is initially copied from its parent.
	  * */
	public final GlContextState parent;
	
	public int matrixMode = 0;
	
	public byte shadeModel = 0;
	
	/** -1 outside of glBegin..glEnd.
	  */
	public byte beginEndMode = -1;
	
	public final PixelStoreState pixelStore;
	
	public boolean dirtyFlag;
	
	public int unpackAlignment;
	
	public float clearDepth = 1.0F;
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
	
	public byte cullFaceMode = 0;
	public byte depthFuncMode = 0;
	public float lineWidth = 1.0F;
	public Buffer feedbackBuffer;
	public byte fogMode;
	public float clearColorAlpha = 1.0F;
	public int matrixDirty = 0;
	public int stencilMask;
	public float polygonOffsetFactor = 1.0F;
	public int blendMode;
	public Buffer pixelBuffer;
	public byte logicOpMode;
	public byte polygonMode;
	public float polygonOffsetUnits = 1.0F;
	public Buffer selectBuffer;
	public int scissorWidth;
	public int frontFace;
	public int stencilRef;
	public byte clipMode;
}
