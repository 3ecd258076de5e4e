// Stand-in for the game's net.minecraft.util.BlockRenderLayer: only the members miteren calls.
package net.minecraft.util;

public enum BlockRenderLayer {
    SOLID, CUTOUT_MIPPED, CUTOUT, TRANSLUCENT
}
