// Stand-in for the game's net.minecraft.world.EnumDifficulty: only the members miteren calls.
package net.minecraft.world;

public enum EnumDifficulty {
}
