// Stand-in for the game's net.minecraft.entity.Entity: only the members miteren calls.
package net.minecraft.entity;

import net.minecraft.scoreboard.Team;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.world.World;

public abstract class Entity {
    public World field_70170_p;
    public double field_70165_t;
    public double field_70161_v;
    private AxisAlignedBB field_70121_D;
    private boolean field_174835_a;

    public World func_130014_f_() {
        return this.field_70170_p;
    }

    public AxisAlignedBB func_174813_aQ() {
        return this.field_70121_D;
    }

    public AxisAlignedBB func_70046_E() {
        return null;
    }

    public AxisAlignedBB func_70114_g(Entity entity) {
        return null;
    }

    public Entity[] func_70021_al() {
        return null;
    }

    public boolean func_70104_M() {
        return false;
    }

    public boolean func_184223_x(Entity entity) {
        return false;
    }

    public Team func_96124_cp() {
        // Null here; the game finds the scoreboard team.
        return null;
    }

    public boolean func_174832_aS() {
        return this.field_174835_a;
    }

    public void func_174821_h(boolean outsideBorder) {
        this.field_174835_a = outsideBorder;
    }

    public boolean func_175149_v() {
        return false;
    }

    public MinecraftServer func_184102_h() {
        // Null here; the game returns its world's server.
        return null;
    }

    public boolean shouldRenderInPass(int pass) {
        return pass == 0;
    }

    public boolean func_184215_y(Entity entity) {
        return false;
    }

    public boolean func_145770_h(double x, double y, double z) {
        // Always true; the game checks distance against render range.
        return true;
    }
}
