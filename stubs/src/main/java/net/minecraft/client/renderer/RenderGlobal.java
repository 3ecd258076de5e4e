// Stand-in for the game's net.minecraft.client.renderer.RenderGlobal: only the members miteren calls.
package net.minecraft.client.renderer;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.client.renderer.culling.ICamera;
import net.minecraft.client.shader.Framebuffer;
import net.minecraft.client.shader.ShaderGroup;
import net.minecraft.entity.Entity;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IWorldEventListener;

public class RenderGlobal implements IWorldEventListener {
    public WorldClient field_72769_h;
    public int field_72773_u;
    public final Map<Integer, DestroyBlockProgress> field_72738_E = new HashMap<Integer, DestroyBlockProgress>();
    public final Set<BlockPos> field_184387_ae = new HashSet<BlockPos>();
    private Object field_175005_X;
    private Framebuffer field_175015_z;
    private ShaderGroup field_174991_A;
    private boolean field_184386_ad;

    // Added to the game's class at run time; declared here so that miteren's code compiles.
    public Object FCr;

    // The six methods below are the ones whose bodies the transformer replaces with miteren's
    // chunk render updater (setWorldAndLoadRenderers, loadRenderers, setupTerrain, updateClouds)
    // and entity pass (renderEntities, getDebugInfoEntities).
    public void func_72732_a(WorldClient world) {
        if (this.field_72769_h != null) {
            this.field_72769_h.func_72848_b(this);
        }
        this.field_72769_h = world;
        if (world != null) {
            world.func_72954_a(this);
        }
    }

    public void func_72712_a() {
    }

    public void func_174970_a(Entity viewEntity, double partialTicks, ICamera camera, int frameCount, boolean playerSpectator) {
    }

    public void func_72734_e() {
        ++this.field_72773_u;
    }

    public void func_180446_a(Entity renderViewEntity, ICamera camera, float partialTicks) {
    }

    public String func_72723_d() {
        return "";
    }

    private void func_174963_q() {
    }

    private void func_174980_p() {
    }

    private void func_174964_o() {
    }

    public boolean func_174985_d() {
        return this.field_175015_z != null && this.field_174991_A != null && Minecraft.func_71410_x().field_71439_g != null;
    }

    public boolean func_184383_a(Entity entity, Entity viewEntity, ICamera camera) {
        return false;
    }
}
