// Stand-in for the game's net.minecraft.util.ITickable: only the members miteren calls.
package net.minecraft.util;

public interface ITickable {
}
