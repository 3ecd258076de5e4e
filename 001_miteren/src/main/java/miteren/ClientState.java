package miteren;

import java.nio.Buffer;

import org.lwjgl.opengl.GL11;

/**
 * OpenGL state of one texture unit
 */
public class ClientState
{
	/** Texture bound to each target of this unit */
	public int texture1D,texture2D,texture3D,textureCube;
	public byte coordSize;
	public byte coordType;
	/** Texture coordinate array: start position */
	public int coordPosition=0;
	/** Current texture coordinates */
	public float texCoordS,texCoordT,texCoordR;
	public float texCoordQ;
	/** Enabled client arrays of this unit */
	public final IntHashSet clientCapabilities;
	/**Texture matrix stack */
	public final MatrixStack textureMatrixStack;
	/** Texture coordinate array */
	public Buffer coordBuffer;
	/** Buffer object of the texture coordinate array, 0 for client memory */
	public int coordBufferBinding;
	/** Texture coordinate array stride */
	public int coordStride = 0;

	/**
	 * Creates initial state
	 */
	public ClientState()
	{
		// textureCube, coordSize, coordType, coordBufferBinding and coordPosition keep Java defaults of zero, and coordBuffer
		// stays null.
		texture3D = 0;
		texture2D = 0;
		texture1D = 0;
		texCoordS = 0;
		texCoordT = 0;
		texCoordR = 0;
		// q starts at 1 while s, t and r start at 0.
		texCoordQ = 1;
		coordStride = 0;
		textureMatrixStack = new MatrixStack(GL11.GL_TEXTURE, 10);
		clientCapabilities = new IntHashSet();
	}

	/**
	 * Creates copy of previous {@link ClientState}
	 */
	public ClientState(ClientState client)
	{
		// The stacks are new objects built from the source's stacks.
		textureMatrixStack = new MatrixStack(client.textureMatrixStack);
		clientCapabilities = new IntHashSet(client.clientCapabilities);
		coordPosition=client.coordPosition;
		texture3D=client.texture3D;
		texture2D=client.texture2D;
		texture1D=client.texture1D;
		texCoordS=client.texCoordS;
		texCoordT=client.texCoordT;
		texCoordR=client.texCoordR;
		texCoordQ=client.texCoordQ;
		// This assigns the reference, so both states share one Buffer and its position.
		coordBuffer=client.coordBuffer;
		textureCube=client.textureCube;
		coordSize=client.coordSize;
		coordType=client.coordType;
		coordBufferBinding=client.coordBufferBinding;
		coordStride=client.coordStride;
	}
}
