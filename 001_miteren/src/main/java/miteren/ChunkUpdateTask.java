/*
 * A per-section task that carries chunk bookkeeping fields and works through the shared
 * ChunkColumnCache. start sets the ENTITIES bit in the cache mask for this task's slot, and adds
 * the task to the cache's identity set when ClientFlags.assertionsOff is true. stop clears that
 * bit, and run hands the task to ChunkHelper.processTask.
 */
package miteren;

import java.util.List;
import java.util.Set;

import net.minecraft.world.chunk.Chunk;

public final class ChunkUpdateTask implements Lifecycle, Runnable {

    public byte flags;
    public int[] heights;
    public long lastTick;
    public boolean dirty;
    public List entities;
    public long lastUpdate;
    public Set pending;
    public byte sectionY;
    public Chunk chunk;
    public final ChunkColumnCache cache;
    public long nextTick;
    public int slot;
    public long timestamp;
    public long lastSave;
    public long deadline;
    /** The last build result applied to this section by Registry.applySync, or null. */
    public TypeIndex compiled;

    public final void start() {
        // The OR sets only the ENTITIES bit, so other flags in the same mask word keep their
        // values.
        this.cache.masks[ChunkHelper.slotIndex(this)] |= Registry.ENTITIES;

        if (ClientFlags.assertionsOff)
        {
            this.cache.identitySet.add(this);
        }
    }

    public final void run() {
        ChunkHelper.processTask(this);
    }

    public final void stop() {
        // AND with the complement clears only ENTITIES and leaves the other bits of the slot's
        // mask as they are.
        this.cache.masks[ChunkHelper.slotIndex(this)] &= ~Registry.ENTITIES;
    }

    public ChunkUpdateTask(ChunkColumnCache cache, int slot, int sectionY) {
        this.cache = cache;

        this.slot = slot;
        // The cast keeps the low 8 bits, so 200 would be stored as -56.
        this.sectionY = (byte)sectionY;
    }
}
