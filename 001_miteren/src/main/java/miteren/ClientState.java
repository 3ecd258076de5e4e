package miteren;

import java.nio.Buffer;

import org.lwjgl.opengl.GL11;

/**
 * OpenGL state
 */
public class ClientState
{
	/** Mask & integer storage */
	public int mask,mode,flags,target;
	public byte colorFlags;
	public byte textureFlags;
	/** Counter */
	public int depth=0;
	/** Color components */
	public float red,green,blue;
	public float alpha;
	/**Push attributes stack */
	public final IntArrayList attribStack;
	/**Texture matrix stack */
	public final MatrixStack textureStack;
	/** General purpose */
	public Buffer buffer;
	/** Name reference */
	public int id;
	/** General purpose */
	public int state = 0;

	/**
	 * Creates initial state
	 */
	public ClientState()
	{
		// target, colorFlags, textureFlags, id and depth keep Java defaults of zero, and buffer
		// stays null.
		flags = 0;
		mode = 0;
		mask = 0;
		red = 0;
		green = 0;
		blue = 0;
		// Alpha starts opaque at 1 while the colour channels start at 0.
		alpha = 1;
		state = 0;
		textureStack = new MatrixStack(GL11.GL_TEXTURE, 10);
		attribStack = new IntArrayList();
	}

	/**
	 * Creates copy of previous {@link ClientState}
	 */
	public ClientState(ClientState client)
	{
		// The stacks are new objects built from the source's stacks.
		textureStack = new MatrixStack(client.textureStack);
		attribStack = new IntArrayList(client.attribStack);
		depth=client.depth;
		flags=client.flags;
		mode=client.mode;
		mask=client.mask;
		red=client.red;
		green=client.green;
		blue=client.blue;
		alpha=client.alpha;
		// This assigns the reference, so both states share one Buffer and its position.
		buffer=client.buffer;
		target=client.target;
		colorFlags=client.colorFlags;
		textureFlags=client.textureFlags;
		id=client.id;
		state=client.state;
	}
}
