// Stand-in for the game's net.minecraft.client.renderer.tileentity.TileEntityRendererDispatcher: only the members miteren calls.
package net.minecraft.client.renderer.tileentity;

import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.entity.Entity;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.world.World;

public class TileEntityRendererDispatcher {
    public static TileEntityRendererDispatcher field_147556_a = new TileEntityRendererDispatcher();

    public static double field_147554_b;
    public static double field_147555_c;
    public static double field_147552_d;

    public void func_190056_a(World world, TextureManager textureManager, FontRenderer fontRenderer, Entity viewEntity, RayTraceResult mouseOver, float partialTicks) {
    }
}
