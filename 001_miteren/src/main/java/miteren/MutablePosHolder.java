/*
 * Gives each thread its own BlockPos.MutableBlockPos, made on that thread's first get().
 */
package miteren;

import net.minecraft.util.math.BlockPos;

final class MutablePosHolder extends ThreadLocal {

    @Override
    public final Object initialValue() {
        return new BlockPos.MutableBlockPos();
    }

    public MutablePosHolder() {
    }
}
