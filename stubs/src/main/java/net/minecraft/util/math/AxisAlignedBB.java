// Stand-in for the game's net.minecraft.util.math.AxisAlignedBB: only the members miteren calls.
package net.minecraft.util.math;

public class AxisAlignedBB {
    public final double field_72340_a;
    public final double field_72338_b;
    public final double field_72339_c;
    public final double field_72336_d;
    public final double field_72337_e;
    public final double field_72334_f;

    public AxisAlignedBB(double x1, double y1, double z1, double x2, double y2, double z2) {
        this.field_72340_a = Math.min(x1, x2);
        this.field_72338_b = Math.min(y1, y2);
        this.field_72339_c = Math.min(z1, z2);
        this.field_72336_d = Math.max(x1, x2);
        this.field_72337_e = Math.max(y1, y2);
        this.field_72334_f = Math.max(z1, z2);
    }

    public boolean func_72326_a(AxisAlignedBB other) {
        return this.func_186668_a(other.field_72340_a, other.field_72338_b, other.field_72339_c, other.field_72336_d, other.field_72337_e, other.field_72334_f);
    }

    public boolean func_186668_a(double x1, double y1, double z1, double x2, double y2, double z2) {
        return this.field_72340_a < x2 && this.field_72336_d > x1 && this.field_72338_b < y2 && this.field_72337_e > y1 && this.field_72339_c < z2 && this.field_72334_f > z1;
    }
}
