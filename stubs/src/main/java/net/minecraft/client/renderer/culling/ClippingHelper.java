// Stand-in for the game's net.minecraft.client.renderer.culling.ClippingHelper: only the members miteren calls.
package net.minecraft.client.renderer.culling;

public class ClippingHelper {
}
