package miteren;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.client.renderer.RenderGlobal;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.util.BlockRenderLayer;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.WorldProvider;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.storage.ExtendedBlockStorage;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/**
 * The client chunk render updater through the game's RenderGlobal, whose bodies the patch set replaces: the world set
 * once (setWorldChunks), then every frame setupTerrain (updateFrustumChunks) and every tick updateClouds
 * (updateVisibleChunks). Radius 2 gives a grid of 5 x 5
 * columns of 16 sections with the camera's column (2, 2) in the middle; column (4, 4) is not loaded.
 */
@ExtendWith(InGame.class)
class ChunkRenderUpdateTest {

    static final Set<String> builders = Collections.synchronizedSet(new HashSet<String>());

    static class LayerBlock extends Block {
        final BlockRenderLayer[] layers;

        LayerBlock(BlockRenderLayer... layers) {
            this.layers = layers;
        }

        @Override
        public boolean canRenderInLayer(IBlockState state, BlockRenderLayer layer) {
            builders.add(Thread.currentThread().getName());
            for (BlockRenderLayer l : layers) {
                if (l == layer) return true;
            }
            return false;
        }
    }

    static final IBlockState STONE = new LayerBlock(BlockRenderLayer.SOLID).func_176223_P();
    static final IBlockState GLASS = new LayerBlock(BlockRenderLayer.TRANSLUCENT).func_176223_P();
    static final IBlockState LEAVES = new LayerBlock(BlockRenderLayer.SOLID, BlockRenderLayer.CUTOUT).func_176223_P();

    static class TestChunk extends Chunk {
        final Map<Integer, IBlockState> blocks = new HashMap<Integer, IBlockState>();

        TestChunk(World world, int x, int z) {
            super(world, x, z);
        }

        void set(int x, int y, int z, IBlockState state) {
            blocks.put(y << 8 | (z & 15) << 4 | x & 15, state);
            if (func_76587_i()[y >> 4] == null) func_76587_i()[y >> 4] = new ExtendedBlockStorage(y & ~15, true);
        }

        @Override
        public IBlockState func_186032_a(int x, int y, int z) {
            IBlockState state = blocks.get(y << 8 | (z & 15) << 4 | x & 15);
            return state == null ? BlockStates.airState : state;
        }
    }

    static class TestWorld extends WorldClient {
        final Map<Long, Chunk> chunks = new HashMap<Long, Chunk>();

        TestWorld() {
            field_72995_K = true;
            field_73011_w = new WorldProvider() {
            };
            field_73020_y = (x, z) -> chunks.get((long) x << 32 | z & 0xffffffffL);
        }

        TestChunk chunk(int x, int z) {
            return (TestChunk) chunks.computeIfAbsent((long) x << 32 | z & 0xffffffffL, k -> new TestChunk(this, x, z));
        }
    }

    TestWorld world;
    RenderGlobal rg;
    Frustum camera;

    @BeforeEach
    void setUp() {
        Minecraft.func_71410_x().field_71474_y.field_151451_c = 2;
        world = new TestWorld();
        for (int x = 0; x < 5; x++)
            for (int z = 0; z < 5; z++)
                if (x != 4 || z != 4) world.chunk(x, z);
        world.chunk(2, 2).set(33, 64, 35, STONE);
        world.chunk(2, 2).set(34, 64, 35, GLASS);
        world.chunk(2, 2).set(40, 5, 40, LEAVES);
        world.chunk(0, 0).set(0, 0, 0, STONE);
        rg = new RenderGlobal();
        rg.func_72732_a(world);
        camera = new Frustum();
        camera.func_78547_a(40, 70, 40);
        builders.clear();
    }

    static int slot(int chunkX, int chunkZ, int section) {
        return (chunkZ * 5 + chunkX) * 16 + section;
    }

    // runs frames until a frame ends with no build in flight; bounded
    void runFrames(ChunkColumnCache cache) throws InterruptedException {
        long end = System.nanoTime() + 20_000_000_000L;
        do {
            rg.func_174970_a(null, 0, camera, 0, false);
            if (cache.generation == 0) return;
            Thread.sleep(1);
        } while (System.nanoTime() < end);
        fail("section builds did not finish");
    }

    static TypeIndex[] results(ChunkColumnCache cache) {
        TypeIndex[] results = new TypeIndex[400];
        for (int i = 0; i < 400; i++) results[i] = cache.sections[i].compiled;
        return results;
    }

    // the slots whose result is not the one before
    static Set<Integer> rebuilt(ChunkColumnCache cache, TypeIndex[] before) {
        Set<Integer> rebuilt = new HashSet<Integer>();
        for (int i = 0; i < 400; i++) {
            if (cache.sections[i].compiled != before[i]) rebuilt.add(i);
        }
        return rebuilt;
    }

    @Test
    void framesBuildTheSectionsAroundTheCameraAndApplyTheResults() throws InterruptedException {
        ChunkColumnCache cache = Registry.getCache(rg);
        assertEquals(5, cache.sideLength);
        assertEquals(400, cache.sections.length);

        // the first frame schedules the nearest sections, at most 8 per worker
        rg.func_174970_a(null, 0, camera, 0, false);
        int limit = 8 * PropertyUtil.getWorkerCount();
        assertEquals(Math.min(limit, 384), cache.generation, "builds in flight until the next frames drain them");
        assertTrue(cache.sections[slot(2, 2, 4)].dirty, "the camera's section is among the first");

        runFrames(cache);
        assertTrue(ClientFlags.assertionsOff
                ? builders.stream().allMatch(name -> name.startsWith("FC worker #"))
                : builders.equals(Collections.singleton(Thread.currentThread().getName())), builders.toString());

        TypeIndex top = cache.sections[slot(2, 2, 4)].compiled;
        assertArrayEquals(new int[] { 3 << 4 | 1 }, top.indexTable[BlockRenderLayer.SOLID.ordinal()]);
        assertArrayEquals(new int[] { 3 << 4 | 2 }, top.indexTable[BlockRenderLayer.TRANSLUCENT.ordinal()]);
        assertNull(top.indexTable[BlockRenderLayer.CUTOUT.ordinal()]);
        assertEquals(1 << BlockRenderLayer.SOLID.ordinal() | 1 << BlockRenderLayer.TRANSLUCENT.ordinal(), top.mask);
        TypeIndex bottom = cache.sections[slot(2, 2, 0)].compiled;
        assertArrayEquals(new int[] { 5 << 8 | 8 << 4 | 8 }, bottom.indexTable[BlockRenderLayer.CUTOUT.ordinal()]);
        assertEquals(1 << BlockRenderLayer.SOLID.ordinal() | 1 << BlockRenderLayer.CUTOUT.ordinal(), bottom.mask);

        int built = 0;
        for (int i = 0; i < 400; i++) {
            ChunkUpdateTask task = cache.sections[i];
            if (task.compiled != null) {
                built++;
                assertEquals(task.compiled.mask, cache.masks[i] & 0xF, "layer bits of the mask");
            }
            assertTrue(!task.dirty);
        }
        assertEquals(384, built, "every loaded section, none of the unloaded column");
        assertEquals(0L, cache.masks[slot(4, 4, 0)]);

        // the next frame lists the three sections with blocks for rendering
        rg.func_174970_a(null, 0, camera, 0, false);
        assertEquals(new HashSet<Object>(java.util.Arrays.asList(cache.sections[slot(2, 2, 4)], cache.sections[slot(2, 2, 0)],
                cache.sections[slot(0, 0, 0)])), new HashSet<Object>(cache.sectionCache));
        assertTrue(cache.chunkList.isEmpty());
    }

    @Test
    void aBlockChangeRebuildsOnlyItsSectionAndTheBordersItTouches() throws InterruptedException {
        ChunkColumnCache cache = Registry.getCache(rg);
        runFrames(cache);
        TypeIndex[] before = results(cache);

        // x 47 is the east edge of column 2, y 64 the bottom of section 4: the 3x3x3 box reaches
        // column 3 and section 3
        world.chunk(2, 2).set(47, 64, 40, STONE);
        rg.field_184387_ae.add(new BlockPos(47, 64, 40));
        rg.func_72734_e();
        assertTrue(rg.field_184387_ae.isEmpty());
        runFrames(cache);

        assertEquals(new HashSet<Integer>(java.util.Arrays.asList(slot(2, 2, 3), slot(2, 2, 4), slot(3, 2, 3), slot(3, 2, 4))), rebuilt(cache, before));
        assertArrayEquals(new int[] { 3 << 4 | 1, 8 << 4 | 15 },
                cache.sections[slot(2, 2, 4)].compiled.indexTable[BlockRenderLayer.SOLID.ordinal()]);
        assertNotSame(before[slot(3, 2, 4)], cache.sections[slot(3, 2, 4)].compiled);
        assertEquals(0L, cache.sections[slot(3, 2, 4)].compiled.mask);

        // loadRenderers: every loaded section is built again
        before = results(cache);
        rg.func_72712_a();
        runFrames(cache);
        assertEquals(384, rebuilt(cache, before).size());
    }

    @Test
    void movingTheCameraOneColumnShiftsTheGridAndBuildsOnlyTheNewColumns() throws InterruptedException {
        ChunkColumnCache cache = Registry.getCache(rg);
        runFrames(cache);
        ChunkUpdateTask top = cache.sections[slot(2, 2, 4)];
        TypeIndex compiled = top.compiled;
        for (int z = 0; z < 5; z++) world.chunk(5, z);
        world.chunk(5, 1).set(80, 20, 20, GLASS);

        camera.func_78547_a(56, 70, 40);
        runFrames(cache);

        assertEquals(1, cache.originX);
        assertEquals(0, cache.originZ);
        assertSame(top, cache.sections[slot(1, 2, 4)], "sections move with their columns");
        assertEquals(slot(1, 2, 4), top.slot);
        assertSame(compiled, top.compiled, "and keep their results");
        assertSame(world.chunk(5, 1), cache.chunks[Registry.indexOf(4, 1, 5)]);
        assertEquals(1 << BlockRenderLayer.TRANSLUCENT.ordinal(), cache.sections[slot(4, 1, 1)].compiled.mask);
        assertNull(cache.sections[slot(3, 4, 0)].compiled, "column (4, 4) is still not loaded");
    }

    @Test
    void aChunkLoadedLaterTakesItsColumnAndItsNeighboursAreRebuilt() throws InterruptedException {
        ChunkColumnCache cache = Registry.getCache(rg);
        runFrames(cache);
        TypeIndex[] before = results(cache);

        TestChunk chunk = world.chunk(4, 4);
        chunk.set(70, 30, 70, STONE);
        ChunkHelper.onChunkLoad(chunk);
        runFrames(cache);
        assertSame(chunk, cache.chunks[Registry.indexOf(4, 4, 5)]);
        assertEquals(1 << BlockRenderLayer.SOLID.ordinal(), cache.sections[slot(4, 4, 1)].compiled.mask);
        Set<Integer> columns = new HashSet<Integer>();
        for (int i : rebuilt(cache, before)) columns.add(i / 16);
        assertEquals(new HashSet<Integer>(java.util.Arrays.asList(18, 19, 23, 24)), columns, "columns (3..4, 3..4)");

        ChunkHelper.onChunkUnload(chunk);
        assertNull(cache.chunks[Registry.indexOf(4, 4, 5)]);
        assertEquals(0L, cache.masks[slot(4, 4, 1)]);
        assertNull(cache.sections[slot(4, 4, 1)].compiled);
    }
}
