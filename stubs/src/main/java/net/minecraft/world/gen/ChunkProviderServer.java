// Stand-in for the game's net.minecraft.world.gen.ChunkProviderServer: only the members miteren calls.
package net.minecraft.world.gen;

import java.util.Collection;
import java.util.Collections;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.IChunkProvider;

public class ChunkProviderServer implements IChunkProvider {
    @Override
    public Chunk func_186026_b(int x, int z) {
        return null;
    }

    public Collection<Chunk> func_189548_a() {
        return Collections.emptyList();
    }
}
