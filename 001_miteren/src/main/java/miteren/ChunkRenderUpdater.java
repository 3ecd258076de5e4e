package miteren;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.client.renderer.DestroyBlockProgress;
import net.minecraft.client.renderer.RenderGlobal;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.entity.Entity;
import net.minecraft.util.BlockRenderLayer;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.IChunkProvider;

/**
 * Replacement logic for RenderGlobal methods.
 * The chunk state is kept in the ChunkColumnCache
 * stored in RenderGlobal.FCr.
 */
public class ChunkRenderUpdater
{
	/** Shared byte buffer */
	public static ByteBuffer buffer;
	public static final Field fieldViewFrustum;

	/** Ordinal of the translucent render layer */
	public static final int translucentLayerOrdinal = BlockRenderLayer.TRANSLUCENT.ordinal();

	/** Reflection methods */
	public static final Method
		methodRebuildChunks, methodUpdateChunks, methodIsRenderChunk;

	/** Chunk update limit for a frame */
	private static int updateLimit = 8 * PropertyUtil.getWorkerCount();

	static {
		Class renderGlobalClass=RenderGlobal.class;
		// prepareReflection runs before every lookup; keep that pairing when adding lookups.
		AsmUtil.prepareReflection();
		fieldViewFrustum = AsmUtil.findField(renderGlobalClass, "field_175005_X");
		AsmUtil.prepareReflection();
		methodUpdateChunks = AsmUtil.findMethod(renderGlobalClass, "func_174963_q", new Class[0]);
		AsmUtil.prepareReflection();
		methodIsRenderChunk = AsmUtil.findMethod(renderGlobalClass, "func_174980_p", new Class[0]);

		AsmUtil.prepareReflection();
		methodRebuildChunks = AsmUtil.findMethod(renderGlobalClass, "func_174964_o", new Class[0]);
	}

	/**
	 * Replacement of RenderGlobal.setWorldAndLoadRenderers
	 *
	 * @param glob Target render global
	 * @param world World to set
	 */
	public static void setWorldChunks(RenderGlobal glob, WorldClient world) {
		if (glob.field_72769_h != null)
			//Unregister from the previous world
			glob.field_72769_h.func_72848_b(glob);

		glob.field_72769_h = world;
		// With a null world only the reference is cleared; FCr keeps the old cache.
		if (world != null) {
			// The old cache is disposed before the new one replaces FCr.
			if (glob.FCr != null) {
				//Dispose of the previous world's cache
				Registry.dispose(Registry.getCache(glob));
			}
			RenderGlobalRegistry.register(glob);

			Registry.resetQueues(glob);

			world.func_72954_a(glob);

			Minecraft mc = Minecraft.func_71410_x();

			// The second argument is rounded up to whole 16s, for example 256 gives 16 and 250
			// also gives 16.
			ChunkColumnCache cache = new ChunkColumnCache(mc.field_71474_y.field_151451_c,
					AsmUtil.ceilDiv(world.func_72800_K(), 16), Registry.getScheduler());
			glob.FCr=cache;

			int n=cache.sideLength;
			int m=cache.height;

			Entity entity = mc.func_175606_aa();
			int x,z;
			if (entity != null) {
				// This subtracts half the side length to centre the view. With sideLength 17 the
				// entity's chunk sits at offset 8.
				x = (BytecodeUtil.floor(entity.field_70165_t) >> BitConstants.SHIFT) - n / 2;
				z = (BytecodeUtil.floor(entity.field_70161_v) >> BitConstants.SHIFT) - n / 2;
			}
			else x=z=0;
			// The grid origin is kept in chunk coordinates.
			cache.originX=x;
			cache.originZ=z;

			IChunkProvider provider = world.func_72863_F();

			Chunk[] chunks=cache.chunks;
			// The fill order gives j = i*n + k. indexOf below must use the same layout.
			for (int i=0,j=0; i < n; i++) {
				for (int k=0; k < n; k++, j++) {
					//May be null
					chunks[j] = provider.func_186026_b(k+x, i+z);
				}
			}

			//Create sections
			ChunkUpdateTask[] sections = cache.sections;
			long[] masks = cache.masks;
			for (int i=0,j=0; i < n; i++) {
				for (int k=0; k < n; k++) {
					Chunk chunk = chunks[Registry.indexOf(k,i,n)];
					// j runs column by column with m sections each. For example, n 3 and m 16 give
					// 144 sections.
					for (int y=0; y < m; y++, j++) {
						ChunkUpdateTask section = new ChunkUpdateTask(cache,j,y);

						// The mask of a column without a loaded chunk is not written.
						if (chunk != null)
							masks[j] = Registry.computeMask(section,chunk);
						sections[j] = section;
					}
				}
			}
		}
	}

	/**
	 * Rebuilds all sections of the cache
	 *
	 * @param glob Target render global
	 */
	public static void rebuildChunks(RenderGlobal glob) {
		ChunkColumnCache cache;
		if ((cache = Registry.getCache(glob)) == null)
			return;
		// Queued work is discarded only when ClientFlags.assertionsOff is set.
		if (ClientFlags.assertionsOff)
			Registry.discardQueued(cache);

		int delta = Minecraft.func_71410_x().field_71474_y.field_151451_c;

		Registry.resetQueues(glob);

		//Render distance changed
		if ((delta -= cache.radius) != 0) {
			Registry.resize(cache, glob.field_72769_h, delta);
		}

		for (int i=0; i < cache.sections.length; i++) {
			ChunkUpdateTask section = cache.sections[i];
			Chunk chunk = section.chunk;
			// Each section is released and its mask recomputed before the shared lists are
			// cleared.
			Registry.release(section);
			cache.masks[i] = Registry.computeMask(section,chunk);

			section.entities = null;
		}
		Registry.clearSections(cache);
		cache.sectionCache.clear();
		cache.chunkList.clear();
		cache.keySet.clear();
	}

	/**
	 * Moves the cache with the view and schedules section updates
	 *
	 * @param glob Target render global
	 * @param camera Current frustum
	 */
	public static void updateFrustumChunks(RenderGlobal glob, Frustum camera) {
		ChunkColumnCache cache = Registry.getCache(glob);
		// This requires an existing cache, because the result is dereferenced without a null
		// check.
		if (Minecraft.func_71410_x().field_71474_y.field_151451_c != cache.radius) {
			rebuildChunks(glob);
		}

		int n = cache.sideLength;

		int x = (BytecodeUtil.floor(Registry.getViewX(camera)) >> BitConstants.SHIFT) - n / 2;
		int z = (BytecodeUtil.floor(Registry.getViewZ(camera)) >> BitConstants.SHIFT) - n / 2;
		int xDiff=x-cache.originX, zDiff=z-cache.originZ;
		List dispose = null;
		if (xDiff != 0 || zDiff != 0) {
			if (ClientFlags.assertionsOff) {
				if (xDiff > cache.radius) {
					Registry.discardQueued(cache);
				}
				else {
					Registry.waitForWorkers();
					// Identity comparison: it chooses which list is pruned after the shift.
					if (cache.sectionCache == cache.sectionList) {
						cache.entities.clear();
						dispose = cache.unloadQueue;
					}
					else {
						cache.renderList.clear();
						dispose = cache.sectionList;
					}
				}
			}

			// The origin is stored before both shifts, which receive the new origin and the
			// deltas.
			cache.originX = x;
			cache.originZ = z;
			Registry.shiftChunks(glob.field_72769_h, cache,x,z,xDiff,zDiff);
			Registry.shiftSections(cache,x,z,xDiff,zDiff);

			if (ClientFlags.assertionsOff && dispose != null && !dispose.isEmpty()) {
				Iterator iterator = dispose.iterator();
				while (iterator.hasNext()) {
					ChunkUpdateTask section = (ChunkUpdateTask) iterator.next();
					//Drop sections whose column entry is zero
					if (cache.heights[Registry.columnIndex(section)] == 0) {
						iterator.remove();
					}
				}
			}
		}

		if (ClientFlags.assertionsOff)
			Registry.waitForWorkers();

		Registry.updateFrustum(camera, cache.cameraPos);

		Registry.processUpdates(cache);

		if (!cache.syncQueue.isEmpty()) {
			List syncInSortedOrder;
			// Copy and clear under the lock. Entries added after the copy wait for the next call.
			synchronized (cache.syncQueue) {
				syncInSortedOrder = new ArrayList(cache.syncQueue);
				cache.syncQueue.clear();
			}
			// generation drops by one per synced entry, for example from 10 with 3 entries to 7.
			cache.generation -= syncInSortedOrder.size();
			Registry.applySync(cache,syncInSortedOrder);
		}

		// updateLimit is 8 times the queue size, for example 32 for a queue of 4. It is checked
		// again after every scheduled update.
		if (cache.generation >= updateLimit)
			return;

		for (ChunkUpdateTask chunk : (List<ChunkUpdateTask>) cache.chunkList) {
			// Dirty sections are skipped. Readiness is tested only when assertionsOff is set.
			if (!chunk.dirty && (!ClientFlags.assertionsOff || Registry.isReady(chunk))) {
				Registry.scheduleUpdate(chunk);
				if (cache.generation >= updateLimit)
					return;
			}
		}
	}

	/**
	 * Advances the block break counter, drops stale break progress
	 * and marks pending light updates
	 */
	public static void updateVisibleChunks(RenderGlobal glob)
	{
		if (glob.FCr == null)
			//Not initialized yet
			return;
		int breakStageTick = glob.field_72773_u+1;
		glob.field_72773_u = breakStageTick;
		// Every 40th call, entries more than 400 ticks old are dropped. At tick 800, values below
		// 400 are removed.
		if (breakStageTick % 40 == 0) {
			Iterator iterator = glob.field_72738_E.values().iterator();
			breakStageTick -= 400;
			while (iterator.hasNext()) {
				if (((DestroyBlockProgress)iterator.next()).func_82743_f() < breakStageTick)
					iterator.remove();
			}
		}
		// Pending positions are handled only while generation is 0; otherwise they wait.
		if (!glob.field_184387_ae.isEmpty() && Registry.getCache(glob).generation == 0) {
			for (BlockPos pos : glob.field_184387_ae) {
				// Each position marks a 3x3x3 block box. For example, (5,64,5) covers 4..6, 63..65
				// and 4..6.
				Registry.markBlocksDirty(glob, pos.func_177958_n() - 1, pos.func_177956_o() - 1, pos.func_177952_p() - 1, pos.func_177958_n() + 1, pos.func_177956_o() + 1, pos.func_177952_p() + 1);
			}
			glob.field_184387_ae.clear();
		}
	}
}
