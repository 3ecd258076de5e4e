/*
 * When the class is initialized, reads two value arrays from ChunkHelper.fetchValues, one with
 * false and one with true. The first two entries of each are stored narrowed to float, the third
 * and fourth as double. The static FloatBuffer also comes from ChunkHelper.
 */
package miteren;

import java.nio.FloatBuffer;

final class ViewportConstants {

	public static final FloatBuffer buffer = ChunkHelper.newFloatBuffer();

	public static final float firstFloat;
	public static final float secondFloat;
	public static final double thirdDouble;
	public static final double fourthDouble;

	public static final float altFirstFloat;
	public static final float altSecondFloat;
	public static final double altThirdDouble;
	public static final double altFourthDouble;

	static {
		final double[] viewportA = ChunkHelper.fetchValues(false);
		// Each fetched array must hold at least four entries, or class initialization fails; the
		// float casts drop any precision beyond float.
		firstFloat = (float) viewportA[0];
		secondFloat = (float) viewportA[1];
		thirdDouble = viewportA[2];
		fourthDouble = viewportA[3];

		final double[] viewportB = ChunkHelper.fetchValues(true);
		altFirstFloat = (float) viewportB[0];
		altSecondFloat = (float) viewportB[1];
		altThirdDouble = viewportB[2];
		altFourthDouble = viewportB[3];
	}
}
