/*
 * Presents the entries of a World's loaded chunks as a List. get hands the index to
 * PropertyUtil.getTileEntity, and size sums each loaded chunk's func_177434_r() collection.
 * contains answers true for any argument, and remove and removeAll return false without changing
 * anything.
 */
package miteren;

import java.util.AbstractList;
import java.util.Collection;

import net.minecraft.world.World;
import net.minecraft.world.chunk.Chunk;

public final class ChunkEntityList extends AbstractList
{

    public final World world;
    public java.lang.Iterable chunks;

    public ChunkEntityList(World world)
    {
        this.world = world;
    }

    @Override
    public final java.lang.Object get(int index)
    {
        return PropertyUtil.getTileEntity(this, index);
    }

    @SuppressWarnings("cast")
    @Override
    public final int size()
    {
        // Recomputed on every call; chunks holding 3 and 5 entries give 8.
        int size = 0;
        for (Chunk c : (Iterable<Chunk>) PropertyUtil.getLoadedChunks(this))
        {
            size += c.func_177434_r().size();
        }
        return size;
    }

    @Override
    public final boolean contains(java.lang.Object entity)
    {
        return true;
    }

    @Override
    public final boolean remove(java.lang.Object entity)
    {
        return false;
    }

    @Override
    public final boolean removeAll(Collection entities)
    {
        return false;
    }
}
