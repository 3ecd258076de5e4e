// Stand-in for the game's net.minecraft.util.IntHashMap: only the members miteren calls.
package net.minecraft.util;

public class IntHashMap<V> {
}
