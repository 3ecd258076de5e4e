// Stand-in for the game's net.minecraft.world.EnumSkyBlock: only the members miteren calls.
package net.minecraft.world;

public enum EnumSkyBlock {
}
