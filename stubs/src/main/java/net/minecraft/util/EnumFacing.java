// Stand-in for the game's net.minecraft.util.EnumFacing: only the members miteren calls.
package net.minecraft.util;

public enum EnumFacing {
    DOWN(0, -1, 0),
    UP(0, 1, 0),
    NORTH(0, 0, -1),
    SOUTH(0, 0, 1),
    WEST(-1, 0, 0),
    EAST(1, 0, 0);

    public static final EnumFacing[] field_82609_l = values();

    private final int offsetX;
    private final int offsetY;
    private final int offsetZ;

    EnumFacing(int x, int y, int z) {
        this.offsetX = x;
        this.offsetY = y;
        this.offsetZ = z;
    }

    public int func_82601_c() {
        return this.offsetX;
    }

    public int func_96559_d() {
        return this.offsetY;
    }

    public int func_82599_e() {
        return this.offsetZ;
    }
}
