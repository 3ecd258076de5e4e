/*
 * Holds the 4096 block states of one 16x16x16 section in one of three layouts: uniform, with data
 * null and bitsPerEntry holding the single state id; paletted, with packed entries indexing a
 * sorted palette; or raw, with packed state ids and no palette. Single writes, bulk loads from
 * legacy arrays and network reads each pick a layout. Every field is final, so any change of
 * layout goes through PropertyUtil.replaceStorage.
 */
package miteren;

import io.netty.handler.codec.DecoderException;

import java.lang.reflect.Field;
import java.util.Arrays;

import net.minecraft.block.state.IBlockState;
import net.minecraft.network.PacketBuffer;
import net.minecraft.world.chunk.BlockStateContainer;
import net.minecraft.world.chunk.NibbleArray;
import net.minecraft.world.chunk.storage.ExtendedBlockStorage;

public final class BlockStateStorage extends BlockStateContainer {
    public static final Field storageField = AsmUtil.findField(ExtendedBlockStorage.class, BlockStateContainer.class);

    public final ExtendedBlockStorage storage;

    public final long[] data;

    public final short[] palette;

    // Bits per entry, or the single state id of the whole section while data is null
    public final int bitsPerEntry;

    public BlockStateStorage(ExtendedBlockStorage storage) {
        this(storage, null, null, PropertyUtil.getStateId(BlockStates.airState));
    }

    public BlockStateStorage(ExtendedBlockStorage storage, long[] data, short[] palette, int bpe) {
        this.storage = storage;
        this.data = data;
        this.palette = palette;
        this.bitsPerEntry = bpe;
    }

    /**
     * Mirrors the fields written by func_186009_b, so the two must change together; the uniform
     * case counts its 64 longs as 512 bytes, the others 8 bytes per long.
     */
    @Override
    public final int func_186018_a() {
        if (data == null) {
            return 3 + PacketBuffer.func_150790_a(bitsPerEntry) + 512;
        } else {
            int size = 1 + PacketBuffer.func_150790_a(data.length) + 8 * data.length;
            if (palette != null) {
                size += PacketBuffer.func_150790_a(palette.length);

                for (int i = 0; i < palette.length; ++i) {
                    size += PacketBuffer.func_150790_a(PropertyUtil.getUnsigned(palette, i));
                }
            } else {
                // the palette length 0 written for raw ids
                size += PacketBuffer.func_150790_a(0);
            }
            return size;
        }
    }

    @Override
    public final void func_186013_a(int x, int y, int z, IBlockState state) {
        // Packs y, z and x into 12 bits, so each coordinate must be 0..15; x=3, y=2, z=1 gives 512
        // + 16 + 3 = 531.
        func_186014_b(y << 8 | z << 4 | x, state);
    }

    public final void func_186014_b(int index, IBlockState state) {
        int id = PropertyUtil.getStateId(state);

        if (data == null) {
            // Writing the id a uniform section already holds does nothing; any other id needs a
            // packed layout, which createWithValue builds.
            if (id != this.bitsPerEntry) {
                PropertyUtil.createWithValue(this, id, index);
                return;
            }
        } else {
            if (palette != null) {
                int slot = PropertyUtil.binarySearch(palette, id);

                // a negative result encodes the insertion point of a missing palette entry
                if (slot < 0) {
                    PropertyUtil.addPaletteEntry(this, id, -(slot + 1), index);
                    return;
                }

                // Paletted sections pack the palette slot rather than the id, which is why the
                // palette must stay sorted for the search.
                id = slot;
            }

            PropertyUtil.setPacked(data, this.bitsPerEntry, index, id);
        }
    }

    @Override
    public final void func_186019_a(byte[] blocks, NibbleArray main, NibbleArray ext) {
        IntHashSet states = new IntHashSet((byte) 0);

        int lastState = -1;

        for(int i = 0; i < 4096; ++i) {
            int state = (blocks[i] & 255) << 4 | main.func_177480_a(i);
            if (ext != null) {
                state |= ext.func_177480_a(i) << 12;
            }

            if (state != lastState) {
                AsmUtil.add(states, state);
                lastState = state;
            }
        }

        // One distinct state makes the section uniform; storage is replaced only if it is not
        // already uniform with that id.
        if (AsmUtil.sizeOf(states) == 1) {
            int state = AsmUtil.firstValue(states);

            if (this.data != null || this.bitsPerEntry != state)
                PropertyUtil.replaceStorage(this, null, null, state);
            return;
        }

        int bpe;

        short[] palette;

        // Above 255 distinct states the palette is dropped and raw ids are packed at 16 bits.
        if (AsmUtil.sizeOf(states) > 255) {
            bpe = 16;
            palette = null;
        } else {
            // Bits needed to index the palette before rounding: five states give 5 - 1 = 4, and 32
            // - 29 leading zeros = 3.
            bpe = AsmUtil.roundBits(32 - Integer.numberOfLeadingZeros(AsmUtil.sizeOf(states) - 1));

            palette = new short[AsmUtil.sizeOf(states)];

            int j = 0;

            IntegerIterator ii = AsmUtil.intIterator(states);

            while (ii.hasNext()) {
                int state = ii.nextInt();
                PropertyUtil.storeShort(palette, j++, state);
            }

            // Sorted so the binary searches here and in func_186014_b can find slots.
            PropertyUtil.insertionSort(palette);
        }

        long[] data;

        // The current array is overwritten in place when width and palette match, since all 4096
        // entries are rewritten below; Arrays.equals also matches two null palettes in the raw
        // case.
        if (this.data != null && bpe == this.bitsPerEntry && Arrays.equals(palette, this.palette))
            data = this.data;
        else
            data = new long[bpe << 6]; // bpe * 4096 / Long.SIZE

        lastState = -1;
        int lastPacked = 0;

        for(int i = 0; i < 4096; ++i) {
            int state = (blocks[i] & 255) << 4 | main.func_177480_a(i);
            if (ext != null) {
                state |= ext.func_177480_a(i) << 12;
            }

            if (state != lastState) {
                lastState = state;
                // The slot is looked up again only when the state differs from the previous entry.
                lastPacked = palette != null ? PropertyUtil.binarySearch(palette, state) : state;
            }

            PropertyUtil.setPacked(data, bpe, i, lastPacked);
        }

        if (data != this.data)
            PropertyUtil.replaceStorage(this, data, palette, bpe);
    }

    @Override
    public final IBlockState func_186016_a(int x, int y, int z) {
        return func_186015_a(y << 8 | z << 4 | x);
    }

    /**
     * Reads the entry at bit offset index * bitsPerEntry, from long offset >>> 6 shifted by offset
     * & 63; with 4 bits, index 17 gives offset 68, long 1, shift 4. The masked value then goes
     * through the palette when there is one.
     */
    public final IBlockState func_186015_a(int index) {
        int bitsPerEntry = this.bitsPerEntry;

        int state;

        if (data == null) {
            state = bitsPerEntry;
        } else {
            int offset = index * bitsPerEntry;
            state = (int) (data[offset >>> 6] >>> (offset & 63))
                    & (1 << bitsPerEntry) - 1;

            if (palette != null) {
                // A packed slot past the palette's end reads as air.
                try {
                    state = PropertyUtil.getUnsigned(palette, state);
                } catch (ArrayIndexOutOfBoundsException e) {
                    return BlockStates.airState;
                }
            }
        }

        return PropertyUtil.getStateById(state);
    }

    /**
     * Inverse of func_186019_a: writes bits 4..11 of each state into blocks and bits 0..3 into
     * main, and returns a nibble array of bits 12..15 that is created only when some state has
     * them, else null.
     */
    public final NibbleArray func_186017_a(byte[] blocks, NibbleArray main) {
        long[] data = this.data;
        int bitsPerEntry = this.bitsPerEntry;

        NibbleArray out = null;

        for(int i = 0; i < 4096; i++) {
            int state;

            if (data == null) {
                state = bitsPerEntry;
            } else {
                int offset = i * bitsPerEntry;
                state = (int) (data[offset >>> 6] >>> (offset & 63))
                        & (1 << bitsPerEntry) - 1;

                if (palette != null)
                    state = PropertyUtil.getUnsigned(palette, state);
            }

            blocks[i] = (byte) (state >>> 4);
            main.func_177482_a(i, state & 0xF);

            if ((state & ~0xFFF) != 0) {
                if (out == null)
                    out = new NibbleArray();

                out.func_177482_a(i, state >>> 12);
            }
        }

        return out;
    }

    @Override
    public final void func_186009_b(PacketBuffer buf) {
        // A uniform section is sent as width 1 with a one-entry palette holding its id and 64 zero
        // longs (1 bit * 4096 / 64), so every entry points at slot 0.
        if (data == null) {
            buf.writeByte(1);
            buf.func_150787_b(1);
            buf.func_150787_b(bitsPerEntry);
            buf.func_150787_b(64);

            for (int i = 0; i < 64; ++i) {
                buf.writeLong(0L);
            }

            return;
        }

        buf.writeByte(bitsPerEntry);

        if (palette == null) {
            buf.func_150787_b(0);
        } else {
            buf.func_150787_b(palette.length);

            for (int i = 0; i < palette.length; ++i) {
                buf.func_150787_b(PropertyUtil.getUnsigned(palette, i));
            }
        }

        buf.func_186865_a(data);
    }

    @Override
    public final void func_186010_a(PacketBuffer buf) {
        byte bits = buf.readByte();

        if (bits <= 0 || bits > 32)
            throw new DecoderException("invalid data width");

        short[] palette;

        int count = buf.func_150792_a();

        if (count < 0 || count > buf.readableBytes())
            throw new DecoderException("invalid palette size");

        // When the counts match, a null palette means the same as this.palette so far, and the
        // loop copies the matching prefix into a new array at the first differing entry; a count
        // of 0 leaves it null for raw ids.
        if (count != 0 && (this.palette == null || count != this.palette.length))
            palette = new short[count];
        else
            palette = null;

        for (int i = 0; i < count; ++i) {
            int state = buf.func_150792_a();

            if (palette != null) {
                PropertyUtil.storeShort(palette, i, state);
                continue;
            }

            if (state == PropertyUtil.getUnsigned(this.palette, i))
                continue;

            palette = new short[count];
            System.arraycopy(this.palette, 0, palette, 0, i);
            PropertyUtil.storeShort(palette, i, state);
        }

        int length = buf.func_150792_a();

        if (length > buf.readableBytes() >>> 3)
            throw new DecoderException("truncated data");

        // A uniform section receiving the one-entry, one-bit form from func_186009_b stays
        // uniform: the 512 data bytes are skipped and the single palette entry becomes its id.
        if (this.data == null && bits == 1 && count == 1) {
            if (length != 64)
                throw new DecoderException("invalid data size");
            else {
                buf.skipBytes(8 * length); // 512
                int state = PropertyUtil.getUnsigned(palette, 0);

                if (state != this.bitsPerEntry)
                    PropertyUtil.replaceStorage(this, null, null, state);
                return;
            }
        }

        // Same width with an unchanged palette, or raw ids on both sides, lets the longs be read
        // straight into the existing array.
        if (this.data != null && palette == null && (count > 0 || this.palette == null) && bits == this.bitsPerEntry) {
            long[] data = this.data;

            if (length != data.length)
                throw new DecoderException("invalid data size");

            for (int i = 0; i < data.length; i++) {
                data[i] = buf.readLong();
            }

            return;
        }

        if (length != bits << 6) // bits * 4096 / Long.SIZE
            throw new DecoderException("invalid data size");

        int[] states = null;

        // A reused palette is already sorted; a new one is sorted by sortAndRemap, whose returned
        // table goes to readPackedData with the read and rounded widths.
        if (count > 0) {
            if (palette == null)
                palette = this.palette;
            else
                states = PropertyUtil.sortAndRemap(palette);
        }

        int bpe = AsmUtil.roundBits(bits);

        long[] data = new long[bpe << 6];

        PropertyUtil.readPackedData(buf, bits, bpe, states, data);

        PropertyUtil.replaceStorage(this, data, palette, bpe);
    }
}
