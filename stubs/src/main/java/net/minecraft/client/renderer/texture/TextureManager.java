// Stand-in for the game's net.minecraft.client.renderer.texture.TextureManager: only the members miteren calls.
package net.minecraft.client.renderer.texture;

public class TextureManager {
}
