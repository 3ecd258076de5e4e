// Stand-in for the game's net.minecraft.client.renderer.vertex.DefaultVertexFormats: only the members miteren calls.
package net.minecraft.client.renderer.vertex;

public class DefaultVertexFormats {
    public static final VertexFormat field_176599_b = new VertexFormat();
}
