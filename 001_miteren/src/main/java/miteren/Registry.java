package miteren;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.locks.LockSupport;

import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.client.renderer.RenderGlobal;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.util.ClassInheritanceMultiMap;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.IChunkProvider;

/**
 * Section grid and scheduling steps of the client chunk render updater.
 */
public class Registry {

    public static ChunkColumnCache getCache(RenderGlobal renderGlobal) {
        return (ChunkColumnCache) renderGlobal.FCr;
    }

    public static void dispose(ChunkColumnCache cache) {
        // Queued builds are taken back and every section lets go of its chunk's entity set.
        discardQueued(cache);
        for (ChunkUpdateTask task : cache.sections) {
            if (task != null) {
                release(task);
            }
        }
        clearSections(cache);
        Arrays.fill(cache.chunks, null);
    }

    public static void resetQueues(RenderGlobal renderGlobal) {
        // Pending light-update positions belong to the sections that are about to be rebuilt.
        renderGlobal.field_184387_ae.clear();
    }

    /**
     * Mode 0..4 of a new column cache.
     */
    public static byte getScheduler() {
        return 0;
    }

    /**
     * Slot of grid column x, z in a grid of side n, filled row by row along x.
     */
    public static int indexOf(int x, int z, int n) {
        return z * n + x;
    }

    public static long computeMask(ChunkUpdateTask task, Chunk chunk) {
        // The section takes its chunk, listens to the chunk's entity set of its height and starts
        // out as changed, so the next frames build it.
        task.chunk = chunk;
        ChunkColumnCache cache = task.cache;
        if (chunk == null) {
            cache.heights[columnIndex(task)] = 0;
            return 0L;
        }
        cache.heights[columnIndex(task)] = (short) cache.height;
        ClassInheritanceMultiMap set = chunk.func_177429_s()[task.sectionY];
        if (set instanceof EntityHolder) {
            ((EntityHolder) set).setListener(task);
        }
        return set.isEmpty() ? CHANGED : CHANGED | ENTITIES;
    }

    public static void discardQueued(ChunkColumnCache cache) {
        // A build still queued is taken back and the section marked changed again; a running one
        // is waited for and its result comes through the sync queue.
        for (ChunkUpdateTask task : cache.sections) {
            if (task != null && task.dirty && PropertyUtil.cancel(task)) {
                task.dirty = false;
                cache.generation--;
                cache.masks[ChunkHelper.slotIndex(task)] |= CHANGED;
            }
        }
    }

    public static void resize(ChunkColumnCache cache, WorldClient world, int delta) {
        // A new grid around the same centre; the caller recomputes every section's mask.
        for (ChunkUpdateTask task : cache.sections) {
            if (task != null) {
                release(task);
            }
        }
        cache.radius += delta;
        int n = cache.sideLength = (cache.radius << 1) + 1;
        int m = cache.height;
        cache.originX -= delta;
        cache.originZ -= delta;
        cache.chunks = new Chunk[n * n];
        cache.sections = new ChunkUpdateTask[n * n * m];
        cache.masks = new long[cache.sections.length];
        cache.heights = new short[cache.sections.length];
        IChunkProvider provider = world.func_72863_F();
        for (int i = 0, j = 0; i < n; i++) {
            for (int k = 0; k < n; k++) {
                Chunk chunk = cache.chunks[indexOf(k, i, n)] = provider.func_186026_b(k + cache.originX, i + cache.originZ);
                for (int y = 0; y < m; y++, j++) {
                    (cache.sections[j] = new ChunkUpdateTask(cache, j, y)).chunk = chunk;
                }
            }
        }
    }

    public static void release(ChunkUpdateTask task) {
        // dirty is cleared, so a result still on its way for this section is dropped by applySync.
        Chunk chunk = task.chunk;
        if (chunk != null) {
            ClassInheritanceMultiMap set = chunk.func_177429_s()[task.sectionY];
            if (set instanceof EntityHolder) {
                ((EntityHolder) set).setListener(null);
            }
        }
        task.dirty = false;
        task.compiled = null;
        ChunkColumnCache cache = task.cache;
        if (task.pending != null) {
            synchronized (cache.keySet) {
                cache.keySet.removeAll(task.pending);
            }
            task.pending = null;
        }
    }

    public static void clearSections(ChunkColumnCache cache) {
        cache.sectionList.clear();
        cache.renderList.clear();
        cache.visibleSections.clear();
        cache.pendingUpdates.clear();
        if (ClientFlags.assertionsOff) {
            cache.unloadQueue.clear();
            cache.entities.clear();
            cache.identitySet.clear();
        }
        cache.sectionCache = cache.sectionList;
        cache.chunkList = cache.renderList;
        cache.queuedSections = cache.visibleSections;
    }

    public static double getViewX(Frustum frustum) {
        try {
            return FrustumFields.cameraXField.getDouble(frustum);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    public static double getViewZ(Frustum frustum) {
        try {
            return FrustumFields.cameraZField.getDouble(frustum);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    public static void waitForWorkers() {
        // Idle means the queue is empty and no worker holds a task. Both are read under the
        // queue's monitor, which a worker holds from taking a task until it has published it.
        RingBlockingQueue tasks = PropertyUtil.getTasks();
        while (true) {
            synchronized (tasks) {
                if (tasks.isEmpty()) {
                    boolean busy = false;
                    for (WorkerThread worker : (List<WorkerThread>) WorkerPool.workers) {
                        busy |= worker.task != null && worker != Thread.currentThread();
                    }
                    if (!busy) {
                        return;
                    }
                }
            }
            LockSupport.parkNanos(100000L);
        }
    }

    public static void shiftChunks(WorldClient world, ChunkColumnCache cache, int x, int z, int dx, int dz) {
        // Columns still inside the grid move by -dx, -dz; the new ones come from the provider
        // (null when not loaded).
        int n = cache.sideLength;
        Chunk[] old = cache.chunks;
        Chunk[] chunks = new Chunk[old.length];
        IChunkProvider provider = world.func_72863_F();
        for (int i = 0; i < n; i++) {
            for (int k = 0; k < n; k++) {
                int oldK = k + dx, oldI = i + dz;
                chunks[indexOf(k, i, n)] = oldK >= 0 && oldK < n && oldI >= 0 && oldI < n
                        ? old[indexOf(oldK, oldI, n)] : provider.func_186026_b(x + k, z + i);
            }
        }
        cache.chunks = chunks;
    }

    public static void shiftSections(ChunkColumnCache cache, int x, int z, int dx, int dz) {
        // Sections move with their columns and keep their state; the columns that leave are
        // released and the new ones get new sections for the chunks shiftChunks placed.
        int n = cache.sideLength, m = cache.height;
        ChunkUpdateTask[] old = cache.sections;
        long[] oldMasks = cache.masks;
        short[] oldHeights = cache.heights;
        for (int i = 0; i < n; i++) {
            for (int k = 0; k < n; k++) {
                int newK = k - dx, newI = i - dz;
                if (newK < 0 || newK >= n || newI < 0 || newI >= n) {
                    for (int y = 0, j = indexOf(k, i, n) * m; y < m; y++, j++) {
                        release(old[j]);
                    }
                }
            }
        }
        cache.sections = new ChunkUpdateTask[old.length];
        cache.masks = new long[old.length];
        cache.heights = new short[old.length];
        for (int i = 0; i < n; i++) {
            for (int k = 0; k < n; k++) {
                int column = indexOf(k, i, n), oldK = k + dx, oldI = i + dz;
                if (oldK >= 0 && oldK < n && oldI >= 0 && oldI < n) {
                    int oldColumn = indexOf(oldK, oldI, n);
                    cache.heights[column] = oldHeights[oldColumn];
                    for (int y = 0, j = column * m, o = oldColumn * m; y < m; y++, j++, o++) {
                        (cache.sections[j] = old[o]).slot = j;
                        cache.masks[j] = oldMasks[o];
                    }
                } else {
                    Chunk chunk = cache.chunks[column];
                    for (int y = 0, j = column * m; y < m; y++, j++) {
                        ChunkUpdateTask task = cache.sections[j] = new ChunkUpdateTask(cache, j, y);
                        cache.masks[j] = computeMask(task, chunk);
                    }
                }
            }
        }
    }

    public static int columnIndex(ChunkUpdateTask task) {
        return ChunkHelper.slotIndex(task) / task.cache.height;
    }

    public static void updateFrustum(Frustum frustum, double[] cameraPos) {
        // The camera position goes to the cache's three slots; the frustum is kept for the
        // visibility test of processUpdates.
        try {
            cameraPos[0] = FrustumFields.cameraXField.getDouble(frustum);
            cameraPos[1] = FrustumFields.cameraYField.getDouble(frustum);
            cameraPos[2] = FrustumFields.cameraZField.getDouble(frustum);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        currentFrustum = frustum;
    }

    public static void processUpdates(ChunkColumnCache cache) {
        // Fills this frame's lists: the visible built sections with layers (sectionCache), the
        // visible sections with layers or entities (queuedSections) and the changed sections that
        // are not being built, nearest to the camera first (chunkList). On the threaded path the
        // pairs sectionList/renderList and unloadQueue/entities take turns.
        List sections, updates;
        if (ClientFlags.assertionsOff && cache.sectionCache == cache.sectionList) {
            sections = cache.unloadQueue;
            updates = cache.entities;
        } else {
            sections = cache.sectionList;
            updates = cache.renderList;
        }
        sections.clear();
        updates.clear();
        List queued = cache.visibleSections;
        queued.clear();
        int n = cache.sideLength, m = cache.height;
        for (int column = 0; column < n * n; column++) {
            if (cache.chunks[column] == null) {
                continue;
            }
            for (int y = 0, j = column * m; y < m; y++, j++) {
                ChunkUpdateTask task = cache.sections[j];
                long mask = cache.masks[j];
                if ((mask & CHANGED) != 0 && !task.dirty && task.chunk != null) {
                    updates.add(task);
                }
                if ((mask & (LAYERS | ENTITIES)) != 0 && task.chunk != null && isVisible(task)) {
                    queued.add(task);
                    if ((mask & LAYERS) != 0) {
                        sections.add(task);
                    }
                }
            }
        }
        final double[] camera = cache.cameraPos;
        Collections.sort(updates, new Comparator<ChunkUpdateTask>() {
            @Override
            public int compare(ChunkUpdateTask a, ChunkUpdateTask b) {
                return Double.compare(distanceSq(a, camera), distanceSq(b, camera));
            }
        });
        cache.sectionCache = sections;
        cache.chunkList = updates;
        cache.queuedSections = queued;
    }

    public static void applySync(ChunkColumnCache cache, List synced) {
        // A result counts only for a section still waiting for it (dirty) and still in the grid;
        // results of released sections are dropped. The layer bits of the mask, the tile entities
        // and the section's share of the global tile entities are replaced.
        for (Object entry : synced) {
            TypeIndex result = (TypeIndex) entry;
            ChunkUpdateTask task = result.source;
            if (!task.dirty) {
                continue;
            }
            task.dirty = false;
            int slot = ChunkHelper.slotIndex(task);
            if (task.cache != cache || slot >= cache.sections.length || cache.sections[slot] != task) {
                continue;
            }
            cache.masks[slot] = cache.masks[slot] & ~LAYERS | result.mask;
            task.compiled = result;
            task.entities = result.entries;
            synchronized (cache.keySet) {
                if (task.pending != null) {
                    cache.keySet.removeAll(task.pending);
                }
                cache.keySet.addAll(result.keys);
            }
            task.pending = result.keys;
        }
    }

    public static boolean isReady(ChunkUpdateTask task) {
        return task.chunk != null && (task.cache.masks[ChunkHelper.slotIndex(task)] & CHANGED) != 0;
    }

    /**
     * Hands the task to the worker pool and counts it as a build in flight.
     */
    public static void scheduleUpdate(ChunkUpdateTask task) {
        // The section is marked as being built (dirty) and no longer changed; a change after this
        // point marks it again. Without the threaded path (assertions on) it is built at once.
        task.dirty = true;
        task.cache.masks[ChunkHelper.slotIndex(task)] &= ~CHANGED;
        task.cache.generation++;
        if (ClientFlags.assertionsOff) {
            WorkerPool.INSTANCE.execute(task);
        } else {
            task.run();
        }
    }

    public static void markBlocksDirty(RenderGlobal renderGlobal, int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
        // Every loaded section of the grid that the block box touches is marked changed.
        ChunkColumnCache cache = getCache(renderGlobal);
        if (cache == null) {
            return;
        }
        int n = cache.sideLength, m = cache.height;
        int minSection = Math.max(0, minY >> BitConstants.SHIFT);
        int maxSection = Math.min(m - 1, maxY >> BitConstants.SHIFT);
        for (int i = (minZ >> BitConstants.SHIFT) - cache.originZ; i <= (maxZ >> BitConstants.SHIFT) - cache.originZ; i++) {
            for (int k = (minX >> BitConstants.SHIFT) - cache.originX; k <= (maxX >> BitConstants.SHIFT) - cache.originX; k++) {
                if (i < 0 || i >= n || k < 0 || k >= n || cache.chunks[indexOf(k, i, n)] == null) {
                    continue;
                }
                for (int y = minSection; y <= maxSection; y++) {
                    cache.masks[indexOf(k, i, n) * m + y] |= CHANGED;
                }
            }
        }
    }

    /** Section mask bits: one per render layer of the applied result (IndexTypes order). */
    private static final long LAYERS = (1L << IndexTypes.VALUES.length) - 1;
    /** Section mask bit: the section changed and waits for a build. */
    private static final long CHANGED = 1L << 40;
    /** Section mask bit: the section's entity set is not empty (set by ChunkUpdateTask.start/stop). */
    static final long ENTITIES = 1L << 44;

    /** The frustum of the last updateFrustum, for the visibility test of processUpdates. */
    private static Frustum currentFrustum;

    private static boolean isVisible(ChunkUpdateTask task) {
        if (currentFrustum == null) {
            return true;
        }
        double x = task.chunk.field_76635_g << BitConstants.SHIFT, y = task.sectionY << BitConstants.SHIFT, z = task.chunk.field_76647_h << BitConstants.SHIFT;
        return currentFrustum.func_78546_a(new AxisAlignedBB(x, y, z, x + 16, y + 16, z + 16));
    }

    /** Squared distance from the camera to the centre of the section. */
    private static double distanceSq(ChunkUpdateTask task, double[] camera) {
        double dx = (task.chunk.field_76635_g << BitConstants.SHIFT) + 8 - ChunkHelper.getX(camera);
        double dy = (task.sectionY << BitConstants.SHIFT) + 8 - ChunkHelper.getY(camera);
        double dz = (task.chunk.field_76647_h << BitConstants.SHIFT) + 8 - ChunkHelper.getZ(camera);
        return dx * dx + dy * dy + dz * dz;
    }
}
