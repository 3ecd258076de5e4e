// Stand-in for the game's net.minecraft.client.renderer.EntityRenderer: only the members miteren calls.
package net.minecraft.client.renderer;

public class EntityRenderer {
    public void func_180436_i() {
    }
}
