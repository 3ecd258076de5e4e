// Stand-in for the game's net.minecraft.client.resources.data.IMetadataSection: only the members miteren calls.
package net.minecraft.client.resources.data;

public interface IMetadataSection {
}
