package miteren;

import java.util.List;

import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.client.renderer.RenderGlobal;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.world.chunk.Chunk;

/**
 * Section grid and scheduling steps of the client chunk render updater.
 */
public class Registry {

    public static ChunkColumnCache getCache(RenderGlobal renderGlobal) {
        return ChunkHelper.getColumnCache(renderGlobal);
    }

    public static void dispose(ChunkColumnCache cache) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static void resetQueues(RenderGlobal renderGlobal) {
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * Mode 0..4 of a new column cache.
     */
    public static byte getScheduler() {
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * Slot of grid column x, z in a grid of side n, filled row by row along x.
     */
    public static int indexOf(int x, int z, int n) {
        return z * n + x;
    }

    public static long computeMask(ChunkUpdateTask task, Chunk chunk) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static long rebuildMask(ChunkUpdateTask task, Chunk chunk) {
        return computeMask(task, chunk);
    }

    public static void discardQueued(ChunkColumnCache cache) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static void resize(ChunkColumnCache cache, WorldClient world, int delta) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static void release(ChunkUpdateTask task) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static void clearSections(ChunkColumnCache cache) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static double getViewX(Frustum frustum) {
        try {
            return FrustumFields.planeFieldA.getDouble(frustum);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    public static double getViewZ(Frustum frustum) {
        try {
            return FrustumFields.planeFieldC.getDouble(frustum);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    public static void waitForWorkers() {
        throw new UnsupportedOperationException("not written yet");
    }

    public static void shiftChunks(WorldClient world, ChunkColumnCache cache, int x, int z, int dx, int dz) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static void shiftSections(ChunkColumnCache cache, int x, int z, int dx, int dz) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static int columnIndex(ChunkUpdateTask task) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static void updateFrustum(Frustum frustum, double[] timings) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static void processUpdates(ChunkColumnCache cache) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static void applySync(ChunkColumnCache cache, List synced) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static boolean isReady(ChunkUpdateTask task) {
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * Hands the task to the worker pool and counts it as a build in flight.
     */
    public static void scheduleUpdate(ChunkUpdateTask task) {
        task.world.generation++;
        WorkerPool.INSTANCE.execute(task);
    }

    public static void markBlocksDirty(RenderGlobal renderGlobal, int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
        throw new UnsupportedOperationException("not written yet");
    }
}
