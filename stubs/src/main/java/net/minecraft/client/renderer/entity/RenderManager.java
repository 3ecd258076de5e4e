// Stand-in for the game's net.minecraft.client.renderer.entity.RenderManager: only the members miteren calls.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.renderer.culling.ICamera;
import net.minecraft.client.settings.GameSettings;
import net.minecraft.entity.Entity;
import net.minecraft.world.World;

public class RenderManager {
    private double field_78725_b;
    private double field_78726_c;
    private double field_78723_d;

    public void func_180597_a(World world, FontRenderer fontRenderer, Entity viewEntity, Entity pointedEntity, GameSettings settings, float partialTicks) {
    }

    public void func_178628_a(double x, double y, double z) {
        this.field_78725_b = x;
        this.field_78726_c = y;
        this.field_78723_d = z;
    }

    public boolean func_178635_a(Entity entity, ICamera camera, double x, double y, double z) {
        // Always true, where the game's renderer culls against the camera.
        return true;
    }

    /**
     * Draws nothing, unlike the game.
     */
    public void func_188388_a(Entity entity, float partialTicks, boolean debug) {
    }

    public boolean func_188390_b(Entity entity) {
        return false;
    }

    public void func_188389_a(Entity entity, float partialTicks) {
    }

    public void func_178632_c(boolean outlines) {
    }
}
