package miteren;

import net.minecraft.util.math.BlockPos;

/**
 * Per-thread scratch objects, a mutable position and an IntQueue created with 1024, reused instead
 * of allocated per call.
 */
final class EdgeLightingBuffers {
    public final BlockPos.MutableBlockPos pos;
    public final IntQueue queue;

    public EdgeLightingBuffers() {
        pos = new BlockPos.MutableBlockPos();
        queue = new IntQueue(1024);
    }
}
