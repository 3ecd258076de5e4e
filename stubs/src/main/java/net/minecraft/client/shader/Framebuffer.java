// Stand-in for the game's net.minecraft.client.shader.Framebuffer: only the members miteren calls.
package net.minecraft.client.shader;

public class Framebuffer {
    public void func_147614_f() {
    }

    public void func_147610_a(boolean viewport) {
    }
}
