// Stand-in for the game's net.minecraft.world.gen.ChunkProviderServer: only the members miteren calls.
package net.minecraft.world.gen;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;
import java.util.Collection;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.IChunkProvider;

public class ChunkProviderServer implements IChunkProvider {
    // the loaded chunks by ChunkPos.asLong(x, z); miteren finds this field by its type
    public final Long2ObjectMap<Chunk> field_73244_f = new Long2ObjectOpenHashMap<Chunk>(8192);

    @Override
    public Chunk func_186026_b(int x, int z) {
        return this.field_73244_f.get((long) x & 4294967295L | ((long) z & 4294967295L) << 32);
    }

    public Collection<Chunk> func_189548_a() {
        return this.field_73244_f.values();
    }
}
