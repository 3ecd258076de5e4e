// Stand-in for the game's net.minecraft.potion.Potion: only the members miteren calls.
package net.minecraft.potion;

public class Potion {
}
