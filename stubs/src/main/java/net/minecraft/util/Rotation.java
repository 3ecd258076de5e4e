// Stand-in for the game's net.minecraft.util.Rotation: only the members miteren calls.
package net.minecraft.util;

public enum Rotation {
}
