// Stand-in for the game's net.minecraft.world.IWorldEventListener: only the members miteren calls.
package net.minecraft.world;

public interface IWorldEventListener {
}
