// Stand-in for the game's net.minecraft.world.border.WorldBorder: only the members miteren calls.
package net.minecraft.world.border;

public class WorldBorder {
    public double func_177726_b() {
        return -2.9999984E7D;
    }

    public double func_177736_c() {
        return -2.9999984E7D;
    }

    public double func_177728_d() {
        return 2.9999984E7D;
    }

    public double func_177733_e() {
        return 2.9999984E7D;
    }
}
