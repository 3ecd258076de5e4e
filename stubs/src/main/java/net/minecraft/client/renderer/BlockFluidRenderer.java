// Stand-in for the game's net.minecraft.client.renderer.BlockFluidRenderer: only the members miteren calls.
package net.minecraft.client.renderer;

public class BlockFluidRenderer {
}
