// Stand-in for the game's net.minecraft.client.renderer.tileentity.TileEntityRendererDispatcher: only the members miteren calls.
package net.minecraft.client.renderer.tileentity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.entity.Entity;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.world.World;

public class TileEntityRendererDispatcher {
    public static TileEntityRendererDispatcher field_147556_a = new TileEntityRendererDispatcher();

    public static double field_147554_b;
    public static double field_147555_c;
    public static double field_147552_d;

    public void func_190056_a(World world, TextureManager textureManager, FontRenderer fontRenderer, Entity viewEntity, RayTraceResult mouseOver, float partialTicks) {
    }

    /**
     * Draws nothing, unlike the game.
     */
    public void func_180546_a(TileEntity tileEntity, float partialTicks, int destroyStage) {
    }

    public final Map<Class<? extends TileEntity>, TileEntitySpecialRenderer<? extends TileEntity>> field_147559_m = new HashMap<Class<? extends TileEntity>, TileEntitySpecialRenderer<? extends TileEntity>>();

    @SuppressWarnings("unchecked")
    public <T extends TileEntity> TileEntitySpecialRenderer<T> func_147547_b(TileEntity tileEntity) {
        // Exact class only; the game falls back to a superclass's renderer and caches it.
        return tileEntity == null ? null : (TileEntitySpecialRenderer<T>) this.field_147559_m.get(tileEntity.getClass());
    }
}
