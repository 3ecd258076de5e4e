/*
 * Caches client rendering objects in static finals, each filled once when the class initializes.
 * Block model shapes and block colors are reached through Minecraft.func_71410_x(). The
 * dispatcher's BlockFluidRenderer is found by field type. The class also holds a fixed three-float
 * tint and EnumFacing.UP's ordinal. Initialization calls into Minecraft, so the class must not be
 * loaded before those objects exist.
 */
package miteren;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockFluidRenderer;
import net.minecraft.client.renderer.BlockModelShapes;
import net.minecraft.client.renderer.BlockRendererDispatcher;
import net.minecraft.client.renderer.color.BlockColors;
import net.minecraft.util.EnumFacing;

final class RenderStatics {
    public static final BlockModelShapes blockModelShapes;
    static {
        blockModelShapes = Minecraft.func_71410_x().func_175602_ab().func_175023_a();
    }

    public static final BlockColors blockColors;
    static {
        blockColors = Minecraft.func_71410_x().func_184125_al();
    }

    public static final float[] TINT_COLORS;
    static {
        TINT_COLORS = new float[] { 0.5F, 0.8F, 0.6F };
    }

    public static final int UP_ORDINAL;
    static {
        UP_ORDINAL = EnumFacing.UP.ordinal();
    }

    public static final BlockFluidRenderer fluidRenderer;
    static {
        fluidRenderer = (BlockFluidRenderer)AsmUtil.findFieldByType(BlockRendererDispatcher.class, BlockFluidRenderer.class, Minecraft.func_71410_x().func_175602_ab());
    }
}
