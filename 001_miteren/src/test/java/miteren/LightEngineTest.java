package miteren;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;
import net.minecraft.world.WorldProvider;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.storage.ExtendedBlockStorage;
import net.minecraft.world.gen.ChunkProviderServer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/**
 * The light engine as the transformed game code reaches it: the relight after a block change
 * (CoreHooks.updateLight), and a fresh chunk through the chunk hooks in the game's order (height
 * map, chunk light, edges). Sections are BlockStateStorage (test double of ExtendedBlockStorage).
 */
@ExtendWith(InGame.class)
class LightEngineTest {

    static class Torch extends Block {
        @Override
        public int getLightValue(IBlockState state, IBlockAccess access, BlockPos pos) {
            return 14;
        }
    }

    static class Stone extends Block {
        @Override
        public int getLightOpacity(IBlockState state, IBlockAccess access, BlockPos pos) {
            return 255;
        }
    }

    static IBlockState air, torch, stone;

    @BeforeAll
    static void registerStates() {
        air = BlockStates.airState;
        torch = new Torch().func_176223_P();
        stone = new Stone().func_176223_P();
        Block.field_176229_d.func_148746_a(air, 0);
        Block.field_176229_d.func_148746_a(torch, 50001);
        Block.field_176229_d.func_148746_a(stone, 50002);
    }

    static class TestChunk extends Chunk {
        boolean modified;

        TestChunk(World world, int x, int z) {
            super(world, x, z);
        }

        @Override
        public void func_177427_f(boolean modified) {
            this.modified = modified;
        }

        @Override
        public boolean func_186035_j() {
            return true;
        }
    }

    static class TestWorld extends World {
        final List<int[]> rerendered = new ArrayList<>();

        TestWorld(boolean client, boolean sky) {
            this.field_73020_y = new ChunkProviderServer();
            this.field_72995_K = client;
            this.field_73011_w = new WorldProvider() {
                @Override
                public boolean func_191066_m() {
                    return sky;
                }
            };
        }

        @Override
        public void func_147458_c(int x1, int y1, int z1, int x2, int y2, int z2) {
            rerendered.add(new int[] {x1, y1, z1, x2, y2, z2});
        }

        TestChunk load(int x, int z) {
            TestChunk chunk = new TestChunk(this, x, z);
            ((ChunkProviderServer) field_73020_y).field_73244_f.put((long) x & 4294967295L | ((long) z & 4294967295L) << 32, chunk);
            return chunk;
        }

        /** 3 x 3 chunks around (0, 0), lit and populated; the centre is returned. */
        TestChunk loadLit() {
            for (int x = -1; x <= 1; x++) {
                for (int z = -1; z <= 1; z++) {
                    Chunk chunk = load(x, z);
                    chunk.func_177446_d(true);
                    chunk.func_177421_e(true);
                }
            }
            return (TestChunk) func_72964_e(0, 0);
        }

        int block(int x, int y, int z) {
            return ChunkHelper.getLight(func_72964_e(x >> 4, z >> 4), x, y, z, false);
        }

        int sky(int x, int y, int z) {
            return ChunkHelper.getLight(func_72964_e(x >> 4, z >> 4), x, y, z, true);
        }
    }

    static void set(Chunk chunk, int x, int y, int z, IBlockState state) {
        ExtendedBlockStorage[] sections = chunk.func_76587_i();
        if (sections[y >> 4] == null) {
            sections[y >> 4] = new ExtendedBlockStorage(y & ~15, chunk.func_177412_p().field_73011_w.func_191066_m());
        }
        sections[y >> 4].func_186049_g().func_186013_a(x, y & 15, z, state);
    }

    @Test
    void torchLightSpreadsDecreasingAndGoesWithTheTorch() {
        TestWorld world = new TestWorld(false, false);
        TestChunk chunk = world.loadLit();
        set(chunk, 8, 64, 8, torch);
        CoreHooks.updateLight(false, chunk, 8, 64, 8);
        assertEquals(14, world.block(8, 64, 8));
        assertEquals(13, world.block(9, 64, 8));
        assertEquals(10, world.block(8, 64, 12));
        // into the neighbour chunks: x -1 is 9 steps away, (-3, 64, 20) is 11 + 12 = 23 steps
        assertEquals(5, world.block(-1, 64, 8));
        assertEquals(1, world.block(8, 51, 8));
        assertEquals(0, world.block(8, 50, 8));
        assertEquals(0, world.block(-3, 64, 20));
        // the server marks this chunk and every loaded chunk within the reach of 13 as modified
        for (int x = -1; x <= 1; x++)
            for (int z = -1; z <= 1; z++)
                assertTrue(((TestChunk) world.func_72964_e(x, z)).modified);
        assertTrue(world.rerendered.isEmpty());

        // the removal goes through the World.checkLight hook, in world coordinates
        set(chunk, 8, 64, 8, air);
        assertTrue(CoreHooks.canBlockSeeSky(world, new BlockPos(8, 64, 8)));
        assertFalse(CoreHooks.canBlockSeeSky(world, new BlockPos(8, 256, 8)));
        assertFalse(CoreHooks.canBlockSeeSky(world, new BlockPos(40, 64, 8)));
        for (int x = -16; x < 32; x++)
            for (int z = -16; z < 32; z++)
                for (int y = 40; y < 90; y++)
                    assertEquals(0, world.block(x, y, z), x + " " + y + " " + z);

        // a torch one above the bottom takes the light of the block under it along as well
        set(chunk, 8, 1, 8, torch);
        CoreHooks.updateLight(false, chunk, 8, 1, 8);
        assertEquals(13, world.block(8, 0, 8));
        set(chunk, 8, 1, 8, air);
        CoreHooks.updateLight(false, chunk, 8, 1, 8);
        assertEquals(0, world.block(8, 0, 8));
    }

    @Test
    void skyLightFallsUnderAnAddedRoof() {
        TestWorld world = new TestWorld(true, true);
        TestChunk chunk = world.loadLit();
        for (int y = 0; y < 64; y += 16)
            set(chunk, 0, y, 0, air);
        CoreHooks.onChunkLoad(chunk);
        CoreHooks.onChunkUnload(chunk);
        assertEquals(15, world.sky(8, 20, 8));
        // a 5 x 5 roof at y 70 over x, z 6..10; its first block creates section 4, whose sky is
        // filled before the relight
        for (int x = 6; x <= 10; x++) {
            for (int z = 6; z <= 10; z++) {
                boolean created = chunk.func_76587_i()[4] == null;
                set(chunk, x, 70, z, stone);
                world.rerendered.clear();
                CoreHooks.updateLight(created, chunk, x, 70, z);
            }
        }
        assertEquals(15, world.sky(0, 75, 0));
        assertEquals(71, chunk.func_76611_b(8, 8));
        assertEquals(0, chunk.func_76611_b(5, 8));
        assertEquals(15, world.sky(8, 71, 8));
        assertEquals(0, world.sky(8, 70, 8));
        assertEquals(12, world.sky(8, 69, 8));
        assertEquals(12, world.sky(8, 20, 8));
        assertEquals(14, world.sky(6, 69, 8));
        assertEquals(15, world.sky(5, 69, 8));
        // the client re-renders the cube of the reach (14) around the last roof block
        assertArrayEquals(new int[] {10 - 14, 70 - 14, 10 - 14, 10 + 14, 70 + 14, 10 + 14}, world.rerendered.get(0));

        // an opening in the roof lets full sky fall down the column again
        set(chunk, 8, 70, 8, air);
        CoreHooks.updateLight(false, chunk, 8, 70, 8);
        assertEquals(0, chunk.func_76611_b(8, 8));
        assertEquals(15, world.sky(8, 69, 8));
        assertEquals(15, world.sky(8, 20, 8));
        assertEquals(14, world.sky(7, 69, 8));
    }

    @Test
    void aFreshChunkIsLitThroughTheChunkHooks() {
        TestWorld world = new TestWorld(false, true);
        for (int x = -1; x <= 1; x++)
            for (int z = -1; z <= 1; z++)
                world.load(x, z);
        TestChunk chunk = (TestChunk) world.func_72964_e(0, 0);
        // a stone floor at y 63, one pillar up to y 70 and a torch at (3, 64, 3)
        for (int x = 0; x < 16; x++)
            for (int z = 0; z < 16; z++)
                set(chunk, x, 63, z, stone);
        for (int y = 64; y <= 70; y++)
            set(chunk, 12, y, 12, stone);
        set(chunk, 3, 64, 3, torch);

        CoreHooks.onChunkLoad(chunk);
        int[] expected = new int[256];
        Arrays.fill(expected, 64);
        expected[12 << 4 | 12] = 71;
        assertArrayEquals(expected, chunk.func_177445_q());
        assertEquals(64, chunk.func_177442_v());
        assertTrue(chunk.func_177419_t());
        assertFalse(CoreHooks.checkChunk(chunk));
        // before the chunk is lit, a block change only keeps the height map
        set(chunk, 12, 71, 12, stone);
        assertFalse(CoreHooks.canBlockSeeSky(world, new BlockPos(12, 71, 12)));
        assertEquals(72, chunk.func_76611_b(12, 12));

        // the server lights a chunk only once its neighbours at -x and -z are populated too
        CoreHooks.onChunkUnload(chunk);
        assertFalse(chunk.func_177423_u());
        for (int x = -1; x <= 1; x++)
            for (int z = -1; z <= 1; z++)
                world.func_72964_e(x, z).func_177446_d(true);
        CoreHooks.onChunkUnload(chunk);
        assertTrue(chunk.func_177423_u());
        assertTrue(chunk.modified);
        assertEquals(15, world.sky(5, 64, 5));
        assertEquals(15, world.sky(5, 200, 5));
        assertEquals(0, world.sky(5, 62, 5));
        assertEquals(0, world.sky(12, 71, 12));
        assertEquals(15, world.sky(12, 72, 12));
        assertEquals(14, world.block(3, 64, 3));
        assertEquals(12, world.block(5, 64, 3));
        assertEquals(0, world.block(3, 62, 3));
        // the borders are not merged yet
        assertEquals(0, world.block(-1, 64, 3));
        assertFalse(CoreHooks.checkChunk(chunk));

        // edges: merged once the diagonal neighbours are lit as well
        for (int x = -1; x <= 1; x++)
            for (int z = -1; z <= 1; z++)
                world.func_72964_e(x, z).func_177421_e(true);
        CoreHooks.markChunkDirty(chunk, false);
        assertEquals(10, world.block(-1, 64, 3));
        assertEquals(9, world.block(-2, 64, 3));
        assertEquals(10, world.block(3, 64, -1));
        // sky from the open neighbours reaches under the floor through all four borders
        assertEquals(14, world.sky(0, 40, 8));
        assertEquals(14, world.sky(8, 40, 0));
        assertEquals(14, world.sky(15, 40, 15));
        assertEquals(7, world.sky(8, 40, 8));
        assertTrue(CoreHooks.checkChunk(chunk));
    }
}
