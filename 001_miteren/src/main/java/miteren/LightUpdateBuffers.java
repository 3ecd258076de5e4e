package miteren;

import net.minecraft.util.math.BlockPos;

/**
 * Per-thread scratch space of the block relight: a mutable position, the light and relight queues,
 * and the visited set over the 29 x 256 x 29 box around the changed block.
 */
final class LightUpdateBuffers {
    public final BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
    public final IntQueue queue = new IntQueue(1024);
    public final IntQueue relightQueue = new IntQueue(1024);
    public final LongBitSet visited = new LongBitSet(29 * 256 * 29);
}
