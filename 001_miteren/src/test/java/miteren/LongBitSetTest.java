/*
 * Checks the bit operations on LongBitSet. One test places bits on both sides of the 64-bit word
 * borders and checks the search, test, set and clear calls around them. The other test runs 3000
 * random operations against java.util.BitSet as a model and compares searches and single bits
 * after each step.
 */
package miteren;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.BitSet;
import java.util.Random;

import org.junit.jupiter.api.Test;

/** The light engine's bit set (LongBitSet with the BytecodeUtil bit operations). */
class LongBitSetTest {

    @Test
    void setClearAndSearchAcrossWordBoundaries() {
        // 257 * 256 = 65792 bits, which fills exactly 1028 words of 64 bits.
        LongBitSet bits = new LongBitSet(257 * 256);
        // Bits 63 and 64, and bits 127 and 128, sit on either side of the first two word borders.
        for (int i : new int[] {63, 64, 127, 128, 200}) {
            BytecodeUtil.setBit(bits, i);
        }
        assertEquals(63, BytecodeUtil.nextSetBit(bits, 0));
        assertEquals(64, BytecodeUtil.nextSetBit(bits, 64));
        assertEquals(127, BytecodeUtil.nextSetBit(bits, 65));
        assertEquals(200, BytecodeUtil.nextSetBit(bits, 129));
        assertEquals(-1, BytecodeUtil.nextSetBit(bits, 201));
        // A start far past the size gives -1 rather than an exception.
        assertEquals(-1, BytecodeUtil.nextSetBit(bits, Integer.MAX_VALUE));
        assertEquals(64, BytecodeUtil.previousSetBit(bits, 126));
        // A start beyond the end searches back from the last bit, so it finds 200.
        assertEquals(200, BytecodeUtil.previousSetBit(bits, Integer.MAX_VALUE));
        assertEquals(-1, BytecodeUtil.previousSetBit(bits, 62));
        // testAndSetBit returns the old value: false the first time, and true once the bit is set.
        assertFalse(BytecodeUtil.testAndSetBit(bits, 0));
        assertTrue(BytecodeUtil.testAndSetBit(bits, 0));

        // The end is exclusive: bits 1 to 127 are cleared, leaving bit 0 and bit 128 set.
        BytecodeUtil.clearBitRange(bits, 1, 128);
        assertTrue(BytecodeUtil.getBit(bits, 0));
        assertEquals(128, BytecodeUtil.nextSetBit(bits, 1));
        // Sets bits 62 to 65 across the word border; bit 66 stays clear, and previousSetBit from
        // 127 finds 65.
        BytecodeUtil.setBitRange(bits, 62, 66);
        assertEquals(62, BytecodeUtil.nextSetBit(bits, 1));
        assertFalse(BytecodeUtil.getBit(bits, 66));
        assertEquals(65, BytecodeUtil.previousSetBit(bits, 127));
        // The top of a level set (y = 256) is still inside it.
        BytecodeUtil.setBitRange(bits, 256 << 8, 257 << 8);
        // 65791 is the last bit of the whole set, so setting a range that ends exactly at the size
        // reaches it.
        assertEquals(257 * 256 - 1, BytecodeUtil.previousSetBit(bits, Integer.MAX_VALUE));
    }

    @Test
    void operationsMatchJavaBitSet() {
        // A fixed seed makes every run replay the same sequence of operations.
        Random random = new Random(3);
        int size = 1000;
        LongBitSet a = new LongBitSet(size);
        LongBitSet b = new LongBitSet(size);
        BitSet modelA = new BitSet();
        BitSet modelB = new BitSet();
        for (int step = 0; step < 3000; step++) {
            int from = random.nextInt(size);
            // to is between 1 and 150 past from and is capped at size, so a range is never empty
            // and never passes the end.
            int to = Math.min(size, from + 1 + random.nextInt(150));
            switch (random.nextInt(8)) {
                case 0: BytecodeUtil.setBit(b, from); modelB.set(from); break;
                case 1: BytecodeUtil.setBitRange(a, from, to); modelA.set(from, to); break;
                case 2: BytecodeUtil.clearBitRange(a, from, to); modelA.clear(from, to); break;
                case 3: BytecodeUtil.orBits(a, b); modelA.or(modelB); break;
                case 4: BytecodeUtil.andNotBits(a, b); modelA.andNot(modelB); break;
                // b becomes a copy of a, so the first argument of copyBits is the destination.
                case 5: BytecodeUtil.copyBits(b, a); modelB = (BitSet) modelA.clone(); break;
                case 6: BytecodeUtil.clearBits(b); modelB.clear(); break;
                default: BytecodeUtil.setBit(a, from); modelA.set(from); break;
            }
            // Only a is compared; b changes a through the or and andNot steps.
            assertEquals(modelA.nextSetBit(from), BytecodeUtil.nextSetBit(a, from));
            assertEquals(modelA.previousSetBit(from), BytecodeUtil.previousSetBit(a, from));
            assertEquals(modelA.get(to - 1), BytecodeUtil.getBit(a, to - 1));
        }
    }
}
