// Stand-in for the game's net.minecraft.client.renderer.culling.Frustum: only the members miteren calls.
package net.minecraft.client.renderer.culling;

public class Frustum implements ICamera {
    private ClippingHelper field_78552_a;
    private double field_78550_b;
    private double field_78551_c;
    private double field_78549_d;
}
