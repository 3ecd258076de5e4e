// Stand-in for the game's net.minecraft.block.material.Material: only the members miteren calls.
package net.minecraft.block.material;

public class Material {
    public static final Material field_151579_a = new Material();
    public static final Material field_151586_h = new Material();
    public static final Material field_151587_i = new Material();
}
