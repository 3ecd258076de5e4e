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
    public byte state;
    public Chunk chunk;
    public final ChunkColumnCache world;
    public long nextTick;
    public int priority;
    public long timestamp;
    public long lastSave;
    public long deadline;
    /** The last build result applied to this section by Registry.applySync, or null. */
    public TypeIndex compiled;

    public final void start() {
        // Sets bit 44 of this task's slot flags. stop clears the same bit, so both must resolve to
        // the same slot index.
        this.world.masks[ChunkHelper.slotIndex(this)] |= 0x100000000000L;

        if (ClientFlags.assertionsOff)
        {
            this.world.identitySet.add(this);
        }
    }

    public final void run() {
        ChunkHelper.processTask(this);
    }

    public final void stop() {
        this.world.masks[ChunkHelper.slotIndex(this)] &= ~0x100000000000L;
    }

    public ChunkUpdateTask(ChunkColumnCache world, int priority, int state) {
        this.world = world;

        this.priority = priority;
        // Narrowed to byte, so values outside -128..127 wrap.
        this.state = (byte)state;
    }
}
