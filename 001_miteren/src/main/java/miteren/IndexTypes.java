package miteren;

import net.minecraft.util.BlockRenderLayer;

/**
 * Kinds of per-section build result: one per block render layer.
 */
final class IndexTypes {
    public static final BlockRenderLayer[] VALUES = BlockRenderLayer.values();
}
