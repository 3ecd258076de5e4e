// Stand-in for the game's net.minecraft.client.renderer.texture.TextureAtlasSprite: only the members miteren calls.
package net.minecraft.client.renderer.texture;

public class TextureAtlasSprite {
    protected int field_110982_k;
}
