// Stand-in for the game's net.minecraft.client.renderer.texture.ITextureMapPopulator: only the members miteren calls.
package net.minecraft.client.renderer.texture;

public interface ITextureMapPopulator {
    void func_177059_a(TextureMap map);
}
