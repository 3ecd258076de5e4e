// Stand-in for the game's net.minecraft.client.Minecraft: only the members miteren calls.
package net.minecraft.client;

import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.renderer.BlockRendererDispatcher;
import net.minecraft.client.renderer.EntityRenderer;
import net.minecraft.client.renderer.color.BlockColors;
import net.minecraft.client.renderer.color.ItemColors;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.renderer.texture.TextureMap;
import net.minecraft.client.settings.GameSettings;
import net.minecraft.client.shader.Framebuffer;
import net.minecraft.entity.Entity;
import net.minecraft.util.math.RayTraceResult;

public class Minecraft {
    /**
     * The game sets its instance when the client is constructed, so the getter returns null until
     * then. This stub builds one at class load, so func_71410_x never returns null.
     */
    private static Minecraft field_71432_P = new Minecraft();

    public EntityPlayerSP field_71439_g;
    public GameSettings field_71474_y = new GameSettings();
    public Entity field_147125_j;
    public EntityRenderer field_71460_t = new EntityRenderer();
    public FontRenderer field_71466_p;
    public RayTraceResult field_71476_x;
    private Entity field_175622_Z;
    private TextureManager field_71446_o;
    private TextureMap field_94260_ax = new TextureMap();
    private RenderManager field_175616_W = new RenderManager();
    private BlockRendererDispatcher field_175618_aM = new BlockRendererDispatcher();
    private BlockColors field_184127_aH = new BlockColors();
    private ItemColors field_184128_aI = new ItemColors();
    private Thread field_152352_aC = Thread.currentThread();
    private Framebuffer field_147124_at = new Framebuffer();

    public static Minecraft func_71410_x() {
        return field_71432_P;
    }

    public boolean func_152345_ab() {
        return Thread.currentThread() == this.field_152352_aC;
    }

    public Entity func_175606_aa() {
        return this.field_175622_Z;
    }

    public Framebuffer func_147110_a() {
        return this.field_147124_at;
    }

    public TextureManager func_110434_K() {
        // Never assigned here, so this getter always returns null. The game creates its texture
        // manager during startup.
        return this.field_71446_o;
    }

    public TextureMap func_147117_R() {
        return this.field_94260_ax;
    }

    public RenderManager func_175598_ae() {
        return this.field_175616_W;
    }

    public BlockRendererDispatcher func_175602_ab() {
        return this.field_175618_aM;
    }

    public BlockColors func_184125_al() {
        return this.field_184127_aH;
    }

    public ItemColors getItemColors() {
        return this.field_184128_aI;
    }
}
