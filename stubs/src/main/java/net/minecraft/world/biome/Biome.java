// Stand-in for the game's net.minecraft.world.biome.Biome: only the members miteren calls.
package net.minecraft.world.biome;

public abstract class Biome {
}
