package miteren;

/**
 * One GL matrix stack (modelview, projection or a texture unit's), kept locally. The matrices
 * lie back to back in one flat column-major array; the top one starts at (depth - 1) * 16.
 */
public final class MatrixStack {
	/** GL_MODELVIEW, GL_PROJECTION or GL_TEXTURE. */
	public final int mode;
	public final int maxDepth;
	/** Entries in use, at least 1. */
	public int depth;
	public final double[] values;
	/** The top matrix as the render thread last received it (a new GL context starts at identity; NaN: unknown). */
	public final double[] sent;
	/** While a display list compiles: its log of matrix operations, shared by the fork's stacks. */
	public java.util.List log;

	public MatrixStack(int mode, int maxDepth) {
		this.mode = mode;
		this.maxDepth = maxDepth;
		this.values = new double[maxDepth * 16];
		this.depth = 1;
		System.arraycopy(Matrix4x4.IDENTITY, 0, values, 0, 16);
		this.sent = Matrix4x4.IDENTITY.clone();
	}

	public MatrixStack(MatrixStack other) {
		this.mode = other.mode;
		this.maxDepth = other.maxDepth;
		this.values = other.values.clone();
		this.depth = other.depth;
		this.sent = other.sent.clone();
	}

	/** Offset of the top matrix in values. */
	public int top() {
		return (depth - 1) << 4;
	}
}
