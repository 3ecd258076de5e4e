package miteren;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The light engine's int queue (IntQueue, its BytecodeUtil members and DequeIterator). */
class IntQueueTest {

    @Test
    void growsWhileWrappedAndStaysFifo() {
        IntQueue queue = new IntQueue(4);
        BytecodeUtil.addToQueue(queue, 1);
        BytecodeUtil.addToQueue(queue, 2);
        assertEquals(1, BytecodeUtil.pollQueue(queue));
        // head is 1 now, so the ring wraps before it fills and doubles.
        for (int i = 3; i <= 9; i++) {
            BytecodeUtil.addToQueue(queue, i);
        }
        for (int i = 2; i <= 9; i++) {
            assertEquals(i, BytecodeUtil.pollQueue(queue));
        }
        assertEquals(-1, BytecodeUtil.pollQueue(queue));
        assertTrue(BytecodeUtil.isQueueEmpty(queue));
    }

    @Test
    void iteratorRemovesAndSetsInWrappedStorage() {
        // For each start offset the stored range sits at another place in the 16-slot ring, so the
        // removals hit the head, the upper part and the lower part of wrapped storage.
        for (int offset = 0; offset < 16; offset++) {
            IntQueue queue = new IntQueue(16);
            List<Integer> expected = new ArrayList<>();
            for (int i = 0; i < offset; i++) {
                BytecodeUtil.addToQueue(queue, -5);
                BytecodeUtil.pollQueue(queue);
            }
            for (int i = 0; i < 12; i++) {
                BytecodeUtil.addToQueue(queue, i);
                if (i % 3 != 0) {
                    expected.add(i + 100);
                }
            }
            // As PropertyUtil.relightQueued does: drop some entries, rewrite the others.
            DequeIterator it = BytecodeUtil.queueIterator(queue);
            while (it.hasNext()) {
                int value = it.nextInt();
                if (value % 3 == 0) {
                    it.remove();
                } else {
                    it.set(value + 100);
                }
            }
            List<Integer> polled = new ArrayList<>();
            for (int value; (value = BytecodeUtil.pollQueue(queue)) != -1; ) {
                polled.add(value);
            }
            assertEquals(expected, polled, "offset " + offset);
        }
    }
}
