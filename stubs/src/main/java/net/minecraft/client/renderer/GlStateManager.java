// Stand-in for the game's net.minecraft.client.renderer.GlStateManager: only the members miteren calls.
package net.minecraft.client.renderer;

/**
 * Every method here is empty and makes no GL call, unlike the game's.
 */
public class GlStateManager {
    public static void func_179141_d() {
    }

    public static void func_179145_e() {
    }

    public static void func_179142_g() {
    }

    public static void func_179126_j() {
    }

    public static void func_179147_l() {
    }

    public static void func_179127_m() {
    }

    public static void func_179106_n() {
    }

    public static void func_179143_c(int func) {
    }

    public static void func_179132_a(boolean flag) {
    }
}
