/*
 * Checks RingBlockingQueue for order, size accounting and blocking. One test runs a producer
 * thread against a consumer that waits until 3000 elements are queued, then reads with take and
 * timed poll in turn. The other test fills the queue from one thread, then walks it with an
 * iterator, removing some elements, and finally empties it with peek and poll. Both tests expect
 * elements back in insertion order, and the second also checks that poll on an empty queue waits
 * for its timeout.
 */
package miteren;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.Test;

/** The worker queue: three 1024-slot rings plus an overflow deque. */
class RingBlockingQueueTest {

    /**
     * Elements put by the producer, each its own index, so order can be checked by position.
     */
    private static final int COUNT = 20000;

    @Test
    void producerAndConsumerSeeEveryElementOnceInOrder() throws Exception {
        RingBlockingQueue queue = new RingBlockingQueue();
        // The consumer starts only after the ring is full, so part of the elements go through the
        // overflow while both threads run.
        CountDownLatch backlog = new CountDownLatch(3000);
        // An AssertionError thrown inside the consumer thread would not fail the test; it is
        // stored here and checked after the joins.
        AtomicReference<Throwable> failure = new AtomicReference<>();
        Thread producer = new Thread(() -> {
            for (int i = 0; i < COUNT; i++) {
                queue.put(i);
                backlog.countDown();
            }
        });
        // Only the consumer writes this list; the main thread reads it after join.
        List<Object> taken = new ArrayList<>();
        Thread consumer = new Thread(() -> {
            try {
                backlog.await();
                while (taken.size() < COUNT) {
                    // Even positions use take and odd ones the timed poll, so both read paths run;
                    // null from poll means five seconds passed with nothing to read.
                    Object element = taken.size() % 2 == 0 ? queue.take() : queue.poll(5, TimeUnit.SECONDS);
                    if (element == null) {
                        throw new AssertionError("timed out after " + taken.size());
                    }
                    taken.add(element);
                }
            } catch (Throwable e) {
                failure.set(e);
            }
        });
        // Daemon threads cannot keep the JVM alive if a join gives up after its 30 seconds.
        producer.setDaemon(true);
        consumer.setDaemon(true);
        producer.start();
        consumer.start();
        producer.join(30000);
        consumer.join(30000);
        assertNull(failure.get());
        assertEquals(COUNT, taken.size());
        for (int i = 0; i < COUNT; i++) {
            assertEquals(i, taken.get(i));
        }
        assertTrue(queue.isEmpty());
    }

    @Test
    void overflowDrainsIntoTheRingsInOrder() throws Exception {
        RingBlockingQueue queue = new RingBlockingQueue();
        for (int i = 0; i < 3000; i++) {
            queue.add(i);
        }
        assertEquals(3000, queue.size());
        // Iteration covers the rings and the overflow; removal through it keeps the size right.
        int expected = 0;
        for (Iterator it = queue.iterator(); it.hasNext(); expected++) {
            Object element = it.next();
            assertEquals(expected, element);
            // Removes 7, 507, 1007, 1507, 2007 and 2507, six elements, which gives the 2994 below.
            if (expected % 500 == 7) {
                it.remove();
            }
        }
        assertEquals(3000, expected);
        assertEquals(2994, queue.size());
        // The cast boxes 2999 so the Object overload of remove is chosen.
        assertTrue(queue.remove((Object) 2999));
        assertFalse(queue.contains(2999));
        // Runs up to 2998 because 2999 was removed; the six iterator-removed values are skipped.
        for (int i = 0; i < 2999; i++) {
            if (i % 500 != 7) {
                assertEquals(i, queue.peek());
                assertEquals(i, queue.poll());
                // Elements added while the overflow is not empty still come out last.
                if (i == 1500) {
                    queue.add(-1);
                }
            }
        }
        assertEquals(-1, queue.poll());
        long start = System.nanoTime();
        // The queue is empty now, so poll must return null, and only after at least the 10 ms
        // timeout.
        assertNull(queue.poll(10, TimeUnit.MILLISECONDS));
        assertTrue(System.nanoTime() - start >= TimeUnit.MILLISECONDS.toNanos(10));
    }
}
