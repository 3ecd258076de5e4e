// Stand-in for the game's net.minecraft.client.renderer.culling.Frustum: only the members miteren calls.
package net.minecraft.client.renderer.culling;

import net.minecraft.util.math.AxisAlignedBB;

public class Frustum implements ICamera {
    private ClippingHelper field_78552_a;
    private double field_78550_b;
    private double field_78551_c;
    private double field_78549_d;

    public void func_78547_a(double x, double y, double z) {
        this.field_78550_b = x;
        this.field_78551_c = y;
        this.field_78549_d = z;
    }

    public boolean func_78546_a(AxisAlignedBB box) {
        // Always true; the game rejects boxes outside its frustum.
        return true;
    }
}
