// Stand-in for the game's net.minecraft.world.chunk.IChunkProvider: only the members miteren calls.
package net.minecraft.world.chunk;

public interface IChunkProvider {
    Chunk func_186026_b(int x, int z);
}
