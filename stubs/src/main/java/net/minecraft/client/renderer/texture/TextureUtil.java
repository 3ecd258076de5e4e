// Stand-in for the game's net.minecraft.client.renderer.texture.TextureUtil: only the members miteren calls.
package net.minecraft.client.renderer.texture;

import java.nio.IntBuffer;

public class TextureUtil {
    private static final IntBuffer field_111000_c = IntBuffer.allocate(4194304);
}
