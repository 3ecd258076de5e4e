package miteren;

import net.minecraft.util.math.BlockPos;

/**
 * Per-thread scratch objects, a mutable position and an IntStack created with 1024, reused instead
 * of allocated per call.
 */
final class ThreadLocalState2 {
    public final BlockPos.MutableBlockPos pos;
    public final IntStack buffer;

    public ThreadLocalState2() {
        pos = new BlockPos.MutableBlockPos();
        buffer = new IntStack(1024);
    }
}
