// Stand-in for the game's net.minecraft.block.material.EnumPushReaction: only the members miteren calls.
package net.minecraft.block.material;

public enum EnumPushReaction {
}
