package miteren;

import net.minecraft.util.math.BlockPos;

/**
 * Per-thread scratch objects, a mutable position and an IntQueue created with 1024, reused instead
 * of allocated per call.
 */
final class ThreadLocalState2 {
    public final BlockPos.MutableBlockPos pos;
    public final IntQueue buffer;

    public ThreadLocalState2() {
        pos = new BlockPos.MutableBlockPos();
        buffer = new IntQueue(1024);
    }
}
