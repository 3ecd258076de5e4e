// Stand-in for the game's net.minecraft.client.renderer.texture.AbstractTexture: only the members miteren calls.
package net.minecraft.client.renderer.texture;

public abstract class AbstractTexture {
    protected int field_110553_a = -1;
}
