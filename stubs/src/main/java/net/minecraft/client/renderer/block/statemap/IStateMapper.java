// Stand-in for the game's net.minecraft.client.renderer.block.statemap.IStateMapper: only the members miteren calls.
package net.minecraft.client.renderer.block.statemap;

public interface IStateMapper {
}
