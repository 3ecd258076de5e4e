// Stand-in for the game's net.minecraft.client.renderer.DestroyBlockProgress: only the members miteren calls.
package net.minecraft.client.renderer;

public class DestroyBlockProgress {
    private int field_82745_f;

    public int func_82743_f() {
        return this.field_82745_f;
    }
}
