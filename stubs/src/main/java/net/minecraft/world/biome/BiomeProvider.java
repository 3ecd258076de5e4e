// Stand-in for the game's net.minecraft.world.biome.BiomeProvider: only the members miteren calls.
package net.minecraft.world.biome;

public class BiomeProvider {
}
