/*
 * Checks that the patched section storage returns every written state after palette growth, after
 * a round trip through the NBT block and nibble arrays, and after a round trip through network
 * bytes, and that it reads the game's own packed network format. The @BeforeAll step fixes the
 * state ids every test relies on: air 0, stone 16, and 300 level states spread up to id 44851. The
 * helpers build sections, fill them from NBT arrays and compare all 4096 positions.
 */
package miteren;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import io.netty.buffer.Unpooled;
import io.netty.handler.codec.DecoderException;

import java.util.Arrays;
import java.util.Random;

import net.minecraft.block.Block;
import net.minecraft.block.properties.PropertyInteger;
import net.minecraft.block.state.IBlockState;
import net.minecraft.init.Blocks;
import net.minecraft.network.PacketBuffer;
import net.minecraft.world.chunk.BlockStateContainer;
import net.minecraft.world.chunk.NibbleArray;
import net.minecraft.world.chunk.storage.ExtendedBlockStorage;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/**
 * Section palette storage, reached as the game's ExtendedBlockStorage constructor reaches it once patched:
 * its container comes from CoreHooks.createBlockStateContainer.
 */
@ExtendWith(InGame.class)
class BlockStateStorageTest {
    /**
     * 300 values, 0 to 299, so the block below has exactly 300 states, one per level.
     */
    static final PropertyInteger LEVEL = PropertyInteger.func_177719_a("level", 0, 299);

    static IBlockState air;
    static IBlockState stone;
    // 300 states with ids 1 + 150·k: id 1 first, ids past 4096 need the extension nibble and ids
    // past 32767 are negative as shorts.
    static final IBlockState[] levels = new IBlockState[300];

    static class LevelBlock extends Block {
        @Override
        protected net.minecraft.block.state.BlockStateContainer func_180661_e() {
            return new net.minecraft.block.state.BlockStateContainer(this, LEVEL);
        }
    }

    @BeforeAll
    static void registerStates() {
        air = Blocks.field_150350_a.func_176223_P();
        stone = Blocks.field_150348_b.func_176223_P();
        Block.field_176229_d.func_148746_a(air, 0);
        Block.field_176229_d.func_148746_a(stone, 16);
        // Each level k gets id 1 + 150k, so k = 27 is 4051 (fits in 12 bits) and k = 28 is 4201
        // (needs the extension nibble).
        for (IBlockState state : new LevelBlock().func_176194_O().func_177619_a()) {
            int k = state.func_177229_b(LEVEL);
            levels[k] = state;
            Block.field_176229_d.func_148746_a(state, 1 + 150 * k);
        }
    }

    static ExtendedBlockStorage newSection() {
        return new ExtendedBlockStorage(0, true);
    }

    /** A section loaded from NBT arrays that hold one state everywhere. */
    static ExtendedBlockStorage uniformSection(IBlockState state) throws Exception {
        // The id is split the NBT way: the bits above the low four go into the byte array and the
        // low four into the main nibble array, with no extension array. Stone (16) gives byte 1
        // and nibble 0.
        int id = PropertyUtil.getStateId(state);
        byte[] blocks = new byte[4096];
        Arrays.fill(blocks, (byte) (id >>> 4));
        NibbleArray main = new NibbleArray();
        for (int i = 0; i < 4096; i++) {
            main.func_177482_a(i, id & 15);
        }
        ExtendedBlockStorage section = newSection();
        section.func_186049_g().func_186019_a(blocks, main, null);
        return section;
    }

    static void assertStates(IBlockState[] expected, ExtendedBlockStorage section) {
        for (int i = 0; i < 4096; i++) {
            // Position index i is y << 8 | z << 4 | x; for example, i = 0x123 is x 3, z 2, y 1.
            assertSame(expected[i], section.func_177485_a(i & 15, i >>> 8, i >>> 4 & 15), "index " + i);
        }
    }

    static BlockStateStorage storageOf(ExtendedBlockStorage section) {
        // The cast holds only while the section's container is made by the patched hook.
        return (BlockStateStorage) section.func_186049_g();
    }

    @Test
    void sectionKeepsItsStatesWhileGrowingAndThroughNbtAndNetwork() throws Exception {
        ExtendedBlockStorage section = newSection();
        BlockStateStorage first = storageOf(section);
        IBlockState[] expected = new IBlockState[4096];
        Arrays.fill(expected, air);
        Random random = new Random(7);
        // distinct states written so far, and the width that many palette entries need
        int[] counts = {1, 2, 3, 5, 16, 17, 256, 257, 301};
        int[] widths = {-1, 1, 2, 4, 4, 8, 8, 16, 16};
        int used = 1;
        for (int stage = 0; stage < counts.length; stage++) {
            for (; used < counts[stage]; used++) {
                // used 1 writes stone and used n ≥ 2 writes levels[n - 2]. Each lands at its own
                // index n·13 (at most 3900), so no later write erases it.
                IBlockState state = used == 1 ? stone : levels[used - 2];
                int index = used * 13;
                section.func_186049_g().func_186013_a(index & 15, index >>> 8, index >>> 4 & 15, state);
                expected[index] = state;
                // and an earlier state somewhere else
                int other = random.nextInt(4096);
                // Multiples of 13 are skipped so that a first occurrence is never overwritten. A
                // state picked from expected is already present, so the number of distinct states
                // stays exactly counts[stage].
                if (other % 13 != 0) {
                    IBlockState earlier = expected[random.nextInt(4096)];
                    section.func_186049_g().func_186013_a(other & 15, other >>> 8, other >>> 4 & 15, earlier);
                    expected[other] = earlier;
                }
            }
            assertStates(expected, section);
            // Stage 0 writes nothing, so the section must still hold its first storage.
            if (stage > 0) {
                // the section holds a new storage of the width the palette needs
                assertEquals(widths[stage], storageOf(section).bitsPerEntry);
                // Only the 16-bit width drops the palette and stores ids directly.
                assertEquals(widths[stage] == 16, storageOf(section).palette == null);
            } else {
                assertSame(first, storageOf(section));
            }

            // NBT arrays, read into a section that holds stone everywhere
            byte[] blocks = new byte[4096];
            NibbleArray main = new NibbleArray();
            NibbleArray ext = storageOf(section).func_186017_a(blocks, main);
            // After a stage, the highest level written is k = used - 3, and k ≥ 28 (id > 4095)
            // means used ≥ 31. This is why the extension array appears only from count 256 on.
            assertEquals(used > 30, ext != null);
            // The target starts as stone everywhere, so the read has to overwrite every position,
            // including air at id 0.
            ExtendedBlockStorage loaded = uniformSection(stone);
            loaded.func_186049_g().func_186019_a(blocks, main, ext);
            assertStates(expected, loaded);

            // network bytes, of the size the section reports, read into a stone section as well
            PacketBuffer buf = new PacketBuffer(Unpooled.buffer());
            section.func_186049_g().func_186009_b(buf);
            // The size the section reports has to match the bytes it actually wrote, and the
            // reader below has to use them all.
            assertEquals(section.func_186049_g().func_186018_a(), buf.writerIndex());
            ExtendedBlockStorage received = uniformSection(stone);
            received.func_186049_g().func_186010_a(buf);
            assertEquals(0, buf.readableBytes());
            assertStates(expected, received);
        }
    }

    @Test
    void uniformSectionOfStateOneCrossesTheNetwork() throws Exception {
        // The uniform form goes out at width 1, which equals this state's id.
        ExtendedBlockStorage source = uniformSection(levels[0]);
        // A section filled from uniform arrays keeps no data array, so the write below takes the
        // uniform path.
        assertNull(storageOf(source).data);
        PacketBuffer buf = new PacketBuffer(Unpooled.buffer());
        source.func_186049_g().func_186009_b(buf);
        assertEquals(source.func_186049_g().func_186018_a(), buf.writerIndex());
        ExtendedBlockStorage received = newSection();
        received.func_186049_g().func_186010_a(buf);
        IBlockState[] expected = new IBlockState[4096];
        Arrays.fill(expected, levels[0]);
        assertStates(expected, received);
    }

    @Test
    void readsTheGameFormatWithValuesAcrossLongsAndAnUnsortedPalette() throws Exception {
        // 5 bits per entry, so some entries span two longs; the palette is in falling id order.
        PacketBuffer buf = new PacketBuffer(Unpooled.buffer());
        buf.writeByte(5);
        buf.func_150787_b(20);
        for (int slot = 0; slot < 20; slot++) {
            buf.func_150787_b(PropertyUtil.getStateId(levels[19 - slot]));
        }
        long[] words = new long[320];
        IBlockState[] expected = new IBlockState[4096];
        for (int i = 0; i < 4096; i++) {
            long slot = i * 7 % 20;
            expected[i] = levels[19 - (int) slot];
            int bit = i * 5;
            words[bit >>> 6] |= slot << (bit & 63);
            // An entry whose offset inside its long is 60 to 63 spills into the next long. For
            // example, i = 12 starts at bit 60 with slot 4: its low four bits go into word 0 and
            // the bit that is left, 4 >>> 4, goes into word 1.
            if ((bit & 63) > 59) {
                words[(bit >>> 6) + 1] |= slot >>> 64 - (bit & 63);
            }
        }
        buf.func_186865_a(words);
        ExtendedBlockStorage section = newSection();
        section.func_186049_g().func_186010_a(buf);
        assertEquals(0, buf.readableBytes());
        assertStates(expected, section);
        // 20 states do not fit 4 bits, so the storage takes the 8-bit width, as in the growth
        // test's table.
        assertEquals(8, storageOf(section).bitsPerEntry);

        // raw ids (palette count 0) at that same width replace the palette: id 16 is stone, not slot 16
        IBlockState[] raw = {air, levels[0], stone, levels[1]};
        buf = new PacketBuffer(Unpooled.buffer());
        buf.writeByte(8);
        buf.func_150787_b(0);
        words = new long[512];
        for (int i = 0; i < 4096; i++) {
            expected[i] = raw[i & 3];
            // Ids 0, 1, 16 and 151 each fit in a byte; entry i is byte i & 7 of long i >>> 3,
            // which makes 512 longs.
            words[i >>> 3] |= (long) PropertyUtil.getStateId(expected[i]) << ((i & 7) << 3);
        }
        buf.func_186865_a(words);
        // This read goes into the section that already holds the 8-bit palette storage from the
        // first read.
        section.func_186049_g().func_186010_a(buf);
        assertStates(expected, section);

        BlockStateContainer current = section.func_186049_g();
        // A buffer that holds only a width byte of 0 has to be rejected with DecoderException.
        assertThrows(DecoderException.class, () -> current.func_186010_a(new PacketBuffer(Unpooled.wrappedBuffer(new byte[] {0}))));
    }
}
