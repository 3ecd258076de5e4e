// Stand-in for the game's net.minecraft.world.biome.BiomeDecorator: only the members miteren calls.
package net.minecraft.world.biome;

public class BiomeDecorator {
}
