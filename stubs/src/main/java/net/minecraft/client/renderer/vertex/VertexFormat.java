// Stand-in for the game's net.minecraft.client.renderer.vertex.VertexFormat: only the members miteren calls.
package net.minecraft.client.renderer.vertex;

public class VertexFormat {
}
