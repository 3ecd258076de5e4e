package miteren;

import net.minecraft.util.math.BlockPos;

/**
 * Per-thread scratch space of the whole-chunk light pass. The bit sets are indexed y << 8 | z << 4 | x
 * and hold one extra layer (y 256), which the sky fill can reach above a top of 255.
 */
final class ChunkLightingBuffers {
    public final BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
    public final LongBitSet opaque = new LongBitSet(257 * 256);
    public final LongBitSet opaqueCopy = new LongBitSet(257 * 256);
    public final LongBitSet[] levels = new LongBitSet[15];
    public final long[] opacities = new long[4096];

    public ChunkLightingBuffers() {
        for (int i = 0; i < levels.length; i++) {
            levels[i] = new LongBitSet(257 * 256);
        }
    }
}
