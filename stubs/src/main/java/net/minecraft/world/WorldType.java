// Stand-in for the game's net.minecraft.world.WorldType: only the members miteren calls.
package net.minecraft.world;

public class WorldType {
}
