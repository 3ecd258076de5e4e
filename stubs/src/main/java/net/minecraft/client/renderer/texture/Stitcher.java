// Stand-in for the game's net.minecraft.client.renderer.texture.Stitcher: only the members miteren calls.
package net.minecraft.client.renderer.texture;

public class Stitcher {
    private int field_94319_a;
}
