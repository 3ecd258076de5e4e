// Stand-in for the game's net.minecraft.client.renderer.color.ItemColors: only the members miteren calls.
package net.minecraft.client.renderer.color;

public class ItemColors {
}
