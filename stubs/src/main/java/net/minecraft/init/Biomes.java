// Stand-in for the game's net.minecraft.init.Biomes: only the members miteren calls.
package net.minecraft.init;

import net.minecraft.world.biome.Biome;

public class Biomes {
    public static final Biome field_76772_c = null;
}
