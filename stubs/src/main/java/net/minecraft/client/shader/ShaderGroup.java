// Stand-in for the game's net.minecraft.client.shader.ShaderGroup: only the members miteren calls.
package net.minecraft.client.shader;

public class ShaderGroup {
    public void func_148018_a(float partialTicks) {
    }
}
