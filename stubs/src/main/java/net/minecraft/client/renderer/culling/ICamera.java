// Stand-in for the game's net.minecraft.client.renderer.culling.ICamera: only the members miteren calls.
package net.minecraft.client.renderer.culling;

public interface ICamera {
}
