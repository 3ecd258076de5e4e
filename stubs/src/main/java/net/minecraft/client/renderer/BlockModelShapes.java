// Stand-in for the game's net.minecraft.client.renderer.BlockModelShapes: only the members miteren calls.
package net.minecraft.client.renderer;

public class BlockModelShapes {
}
