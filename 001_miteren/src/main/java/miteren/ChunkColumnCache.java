/*
 * Holds the chunk section storage for a square of chunk columns around an origin, sized once from
 * a radius, a height and a mode. The constructor derives sideLength as 2*radius+1. It sizes the
 * section, mask and height arrays at sideLength² × height entries and the chunk array at
 * sideLength². The working lists get initial capacities that are fractions of the section count.
 * It also has ChunkHelper allocate trees, with a limit and kind that depend on mode and on whether
 * tile buckets are used.
 */
package miteren;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import net.minecraft.world.chunk.Chunk;

final class ChunkColumnCache {
	public ChunkUpdateTask[] sections;
	public final IntList pool;
	public int originX;
	public final List sectionList;
	public List sectionCache;
	public int generation;

	public final double[] cameraPos = ChunkHelper.newCameraPos();

	public final List renderList, unloadQueue;
	public final List entities;

	public final Set<Object> identitySet = ClientFlags.assertionsOff ? new ObjectHashSet((byte) 0) : null;
	public final Set keySet = new ObjectHashSet((byte) 0);

	public long[] masks;
	public short[] heights;

	public final List syncQueue = Collections.synchronizedList(new ArrayList());

	private static boolean assertionsDisabled = !ChunkColumnCache.class.desiredAssertionStatus();

	public int originZ;

	public List queuedSections;
	public final List pendingUpdates;

	public final StackFrame[][] tileBuckets;

	public final byte mode;

	public int sideLength;
	public final int height;
	public int radius;

	public final List visibleSections;

	public Chunk[] chunks;

	public List chunkList;

	public ChunkColumnCache(int radius, int height, byte mode) {
		this.radius = radius;
		this.height = height;
		// Example: radius 2 gives sideLength 5, so with height 16 the sections array holds 5*5*16
		// = 400 entries.
		this.sideLength = (this.radius << 1) + 1;
		sections = new ChunkUpdateTask[sideLength * sideLength * height];
		chunks = new Chunk[AsmUtil.square(sideLength)];
		masks = new long[sections.length];
		heights = new short[sections.length];
		pool = new IntList(sections.length / 16);
		// sectionCache and sectionList start as the same list, as do chunkList and renderList and
		// queuedSections and visibleSections below; only the non-final name of each pair can later
		// be pointed at another list.
		sectionCache = sectionList = new ArrayList(sections.length / 16);
		chunkList = renderList = new ArrayList(sections.length / 16);
		queuedSections = visibleSections = new ArrayList(sections.length / 256);
		// unloadQueue and entities, like identitySet, exist only when ClientFlags.assertionsOff is
		// true and are null otherwise.
		unloadQueue = ClientFlags.assertionsOff ? new ArrayList(sections.length / 16) : null;
		entities = ClientFlags.assertionsOff ? new ArrayList(sections.length / 16) : null;
		pendingUpdates = new ArrayList(sections.length / 256);
		this.mode = mode;
		int treeLimit;
		if (ChunkHelper.usesTileBuckets(this)) {
			treeLimit = 16;
		}
		else {
			// The value passed to ceilDiv is sideLength² * 4 / 2, so sideLength 5 passes 50 with
			// divisor 4; the result is never taken below 4.
			treeLimit = Math.max(4, AsmUtil.ceilDiv((this.sideLength * this.sideLength << 2) / (2), 4));
		}
		// Modes 1 and 3 allocate the standard trees, and 2 and 4 also allocate extra trees. Any
		// other mode takes the default allocation, and with assertions enabled only 0 may reach
		// it.
		switch (mode) {
		case 1:
		case 3:
			ChunkHelper.allocateTrees(treeLimit);
			break;
		case 2:
		case 4:
			ChunkHelper.allocateTrees(treeLimit);
			ChunkHelper.allocateExtraTrees(treeLimit);
			break;
		default:
            if (!assertionsDisabled) {
                if (mode != 0) {
                    throw new AssertionError();
                }
            }
			ChunkHelper.allocateDefaultTrees(treeLimit);
			break;
		}
		// When tile buckets are used there are four of them, each starting as an empty StackFrame
		// array; otherwise the field is null.
		if (ChunkHelper.usesTileBuckets(this)) {
			tileBuckets = new StackFrame[4][];
			for (int i = 0; i != 4; ++i) {
				tileBuckets[i] = new StackFrame[0];
			}
		}
		else {
			tileBuckets = null;
		}
	}

}
