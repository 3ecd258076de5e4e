// Stand-in for the game's net.minecraft.util.EnumBlockRenderType: only the members miteren calls.
package net.minecraft.util;

public enum EnumBlockRenderType {
}
