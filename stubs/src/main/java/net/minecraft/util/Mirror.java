// Stand-in for the game's net.minecraft.util.Mirror: only the members miteren calls.
package net.minecraft.util;

public enum Mirror {
}
