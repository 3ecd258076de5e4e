// Stand-in for the game's net.minecraft.client.renderer.texture.DynamicTexture: only the members miteren calls.
package net.minecraft.client.renderer.texture;

public class DynamicTexture extends AbstractTexture {
    private int[] field_94233_j;
    private int field_94234_k;
}
