/*
 * At class load, creates three shared static 96-float arrays and records their addresses through
 * ChunkHelper.addressOf. Each instance has its own 96-float array, a count, a flags byte, two
 * Matrix4x4 objects and a buffer reference.
 */
package miteren;

import java.nio.ByteBuffer;

final class VertexDataBuffers {
	public final static long firstAddress, secondAddress, thirdAddress;
	public final static float[] firstValues, secondValues, thirdValues;

	static {
		firstAddress = ChunkHelper.addressOf(firstValues = new float[96]);
		secondAddress = ChunkHelper.addressOf(secondValues = new float[96]);
		thirdAddress = ChunkHelper.addressOf(thirdValues = new float[96]);
	}

	public final float[] values = new float[96];
	public int count;
	public byte flags;
	public final Matrix4x4 positions, normals;
	public ByteBuffer buffer;

	public VertexDataBuffers() {
		this.positions = new Matrix4x4();
		this.normals = new Matrix4x4();
	}
}
