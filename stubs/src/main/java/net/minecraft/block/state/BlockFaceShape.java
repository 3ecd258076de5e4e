// Stand-in for the game's net.minecraft.block.state.BlockFaceShape: only the members miteren calls.
package net.minecraft.block.state;

public enum BlockFaceShape {
}
