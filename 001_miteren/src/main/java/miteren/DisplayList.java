package miteren;

/**
 * A display list id known to a context. Holds the local effects recorded while the list was
 * compiled, which callList replays on the tracked state.
 */
public class DisplayList {
	/** What the list changes (the compile scope's record); null until it is compiled. */
	public AttribRecord record;
	/** Values at the end of the list, used where record marks them changed. */
	public int viewportX, viewportY, viewportWidth, viewportHeight;
	public float colorR, colorG, colorB, colorA;
	public float normalX, normalY, normalZ;
	public int activeTextureUnit;
	public int matrixMode;
	/** The caps of record.caps that are enabled at the end. */
	public IntHashSet enabledCaps;
	/** Unit index to that unit's ClientState at the end, for the units record.units names. */
	public PixelStoreState units;
	/** Matrix operations in order: {stack (0 modelview, 1 projection, 2 + i texture unit i), op, args...}. */
	public double[][] matrixOps;

	public DisplayList() {
	}
}
