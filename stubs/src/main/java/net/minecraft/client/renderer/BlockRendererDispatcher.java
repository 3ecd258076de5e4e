// Stand-in for the game's net.minecraft.client.renderer.BlockRendererDispatcher: only the members miteren calls.
package net.minecraft.client.renderer;

public class BlockRendererDispatcher {
    private final BlockModelShapes field_175028_a = new BlockModelShapes();
    private final BlockFluidRenderer field_175025_e = new BlockFluidRenderer();

    public BlockModelShapes func_175023_a() {
        return this.field_175028_a;
    }
}
