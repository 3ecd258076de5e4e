// Stand-in for the game's net.minecraft.client.multiplayer.ChunkProviderClient: only the members miteren calls.
package net.minecraft.client.multiplayer;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.IChunkProvider;

public class ChunkProviderClient implements IChunkProvider {
    // The loaded chunks by packed position; miteren only checks that the field exists.
    private final Long2ObjectMap<Chunk> field_73236_b = new Long2ObjectOpenHashMap<Chunk>();

    @Override
    public Chunk func_186026_b(int x, int z) {
        return null;
    }
}
