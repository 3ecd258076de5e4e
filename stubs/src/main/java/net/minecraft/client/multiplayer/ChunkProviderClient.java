// Stand-in for the game's net.minecraft.client.multiplayer.ChunkProviderClient: only the members miteren calls.
package net.minecraft.client.multiplayer;

import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.IChunkProvider;

public class ChunkProviderClient implements IChunkProvider {
    @Override
    public Chunk func_186026_b(int x, int z) {
        return null;
    }
}
