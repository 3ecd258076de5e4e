// Stand-in for the game's net.minecraft.block.material.MapColor: only the members miteren calls.
package net.minecraft.block.material;

public class MapColor {
}
