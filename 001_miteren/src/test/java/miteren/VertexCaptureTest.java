package miteren;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

import net.minecraft.client.renderer.BufferBuilder;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/** The capture builders: the game's pos/color/tex/lightmap/endVertex chain as 7 ints per vertex. */
@ExtendWith(InGame.class)
class VertexCaptureTest {

    // x, y, z, u, v, sky, block per corner; color 10, 20, 30, 255 (0.5 as a float color gives 127)
    private static final double[][] QUAD = {
            { 0, 0, 0, 0.25, 0.5, 240, 16 }, { 1, 0, 0, 0.75, 0.5, 0, 0 },
            { 1, 1, 0.5, 0.75, 1, 65535, 1 }, { 0, 1, -2, 0.25, 1, 7, 9 } };

    private static void writeQuad(BufferBuilder builder, boolean floatColor) {
        for (double[] v : QUAD) {
            builder.func_181662_b(v[0], v[1], v[2]);
            if (floatColor)
                builder.func_181666_a(10 / 255F + 1e-4F, 20 / 255F + 1e-4F, 0.5F, 1F);
            else
                builder.func_181669_b(10, 20, 30, 255);
            builder.func_187315_a(v[3], v[4]).func_187314_a((int) v[5], (int) v[6]).func_181675_d();
        }
    }

    /** The ints of the game's block format in native byte order; the lightmap slot is left 0 unless asked. */
    private static int[] expected(int blue, boolean lightmap) {
        ByteBuffer bytes = ByteBuffer.allocate(4 * 28).order(ByteOrder.nativeOrder());
        for (double[] v : QUAD) {
            bytes.putFloat((float) v[0]).putFloat((float) v[1]).putFloat((float) v[2]);
            bytes.put((byte) 10).put((byte) 20).put((byte) blue).put((byte) 255);
            bytes.putFloat((float) v[3]).putFloat((float) v[4]);
            // block light first, then sky light, as two shorts
            bytes.putShort(lightmap ? (short) v[6] : 0).putShort(lightmap ? (short) v[5] : 0);
        }
        bytes.flip();
        int[] ints = new int[28];
        bytes.asIntBuffer().get(ints);
        return ints;
    }

    @Test
    void rawBuilderWritesAQuadAsTwentyEightInts() {
        RawBufferBuilder builder = new RawBufferBuilder();
        writeQuad(builder, false);
        assertEquals(28, builder.bufferOffset);
        int[] written = new int[28];
        System.arraycopy(builder.rawBuffer, 0, written, 0, 28);
        assertArrayEquals(expected(30, true), written);
    }

    @Test
    void intBufferBuilderTakesFloatColorsAndLeavesTheSeventhIntAlone() {
        NoOpBufferBuilder builder = new NoOpBufferBuilder();
        writeQuad(builder, true);
        IntBuffer view = builder.intView;
        assertEquals(28, view.position());
        int[] written = new int[28];
        for (int i = 0; i < 28; i++)
            written[i] = view.get(i);
        // its format has no lightmap: the seventh int of each vertex is not written
        assertArrayEquals(expected(127, false), written);
    }
}
