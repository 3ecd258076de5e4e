// Stand-in for the game's net.minecraft.tileentity.TileEntity: only the members miteren calls.
package net.minecraft.tileentity;

import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public abstract class TileEntity {
    protected World field_145850_b;
    /**
     * Starts null here, so func_145835_a throws and func_174877_v gives null until it is set; the
     * game's field starts at the origin.
     */
    protected BlockPos field_174879_c;

    public World func_145831_w() {
        return this.field_145850_b;
    }

    public void func_145834_a(World world) {
        this.field_145850_b = world;
    }

    public BlockPos func_174877_v() {
        return this.field_174879_c;
    }

    public double func_145835_a(double x, double y, double z) {
        double dx = this.field_174879_c.func_177958_n() + 0.5D - x;
        double dy = this.field_174879_c.func_177956_o() + 0.5D - y;
        double dz = this.field_174879_c.func_177952_p() + 0.5D - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double func_145833_n() {
        return 4096.0D;
    }

    public boolean shouldRenderInPass(int pass) {
        return pass == 0;
    }
}
