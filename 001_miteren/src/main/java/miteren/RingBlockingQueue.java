/*
 * Unbounded blocking FIFO queue built from three 1024-slot ring buffers (head, mid, tail) plus an
 * ArrayDeque used for overflow. Every add, offer and put goes through enqueue, which notifies one
 * waiting thread. Reads go through pollLocked or peekLocked. They try the head ring first and, if
 * it is empty, let PropertyUtil.drainOverflow refill it; after that they try the mid ring, then
 * the tail ring. take and the timed poll wait on the queue's own monitor until enqueue wakes them.
 * A null result from the read helpers means nothing was found.
 */
package miteren;

import java.lang.reflect.Array;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Queue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

public class RingBlockingQueue implements BlockingQueue {

	/**
	 * Ring indices: each head field is the next slot to read and each tail field the next slot to
	 * write. size() counts equal indices as an empty ring and treats indices as wrapping at 1024.
	 */
	public final Object[] headBuffer = new Object[1024];
	public int headHead;
	public int headTail;

	public final Object[] midBuffer = new Object[1024];
	public int midHead;
	public int midTail;

	public final Object[] tailBuffer;
	public int lastHead;
	public int lastTail;

	/**
	 * Spill area used beside the rings; once it holds anything, enqueue puts new elements here
	 * rather than into a ring.
	 */
	public final Queue overflow;

	private synchronized void enqueue(Object element) {
		if (!overflow.isEmpty()) {
			// once elements spilled into the overflow queue, keep FIFO order by appending there
			overflow.add(element);
		} else {
			PropertyUtil.noop();
			// With the overflow empty, PropertyUtil.offer decides where the element is placed.
			PropertyUtil.offer(this, element);
		}
		// Wakes one thread waiting on this monitor in take or the timed poll; one notify is sent
		// per element added.
		notify();
	}

	private synchronized Object pollLocked() {
		// drainOverflow runs only when the head ring is empty, and the head ring is checked again
		// afterwards, so the head ring is used only if the drain returned true and left it
		// non-empty.
		if (headHead != headTail || PropertyUtil.drainOverflow(this) && headHead != headTail) {
			Object element = headBuffer[headHead];
			// The slot is cleared so the ring holds no reference to an element already handed out.
			headBuffer[headHead] = null;
			headHead = PropertyUtil.nextSlot(headHead);
			return element;
		} else {
			Object[] tailBuffer;
			int tailHead;
			Object element;
			if (midHead != midTail) {
				element = midBuffer[midHead];
				midBuffer[midHead] = null;
				midHead = PropertyUtil.nextSlot(midHead);
				return element;
			} else {
				if (lastHead != lastTail) {
					tailBuffer = this.tailBuffer;
					tailHead = lastHead;
					element = tailBuffer[tailHead];
					tailBuffer[tailHead] = null;
					tailHead = PropertyUtil.nextSlot(tailHead);
					lastHead = tailHead;
					return element;
				}

				// All three rings are empty and the overflow did not refill the head ring, so the
				// caller sees null.
				return null;
			}
		}
	}

	/**
	 * Uses the same order as pollLocked and removes nothing from the rings, but the drainOverflow
	 * call can still move elements into the head ring.
	 */
	private synchronized Object peekLocked() {
		if (headHead != headTail || PropertyUtil.drainOverflow(this) && headHead != headTail) {
			return headBuffer[headHead];
		} else if (midHead != midTail) {
			return midBuffer[midHead];
		} else {
			return lastHead != lastTail ? tailBuffer[lastHead] : null;
		}
	}

	public RingBlockingQueue() {
		this.tailBuffer = new Object[1024];
		this.overflow = new ArrayDeque();
	}

	/**
	 * Adds up the used slots of each ring, allowing for wrap-around, plus the overflow size: a
	 * ring with head 1020 and tail 4 holds 4 + 1024 - 1020 = 8 elements.
	 */
	public synchronized int size() {
		int size = 0;
		if (this.headHead <= this.headTail) {
			size += this.headTail - this.headHead;
		} else {
			size += this.headTail + 1024 - this.headHead;
		}

		if (this.midHead <= this.midTail) {
			size += this.midTail - this.midHead;
		} else {
			size += this.midTail + 1024 - this.midHead;
		}

		if (this.lastHead <= this.lastTail) {
			size += this.lastTail - this.lastHead;
		} else {
			size += this.lastTail + 1024 - this.lastHead;
		}

		size += this.overflow.size();
		return size;
	}

	/**
	 * Returns true for an empty collection and stops at the first element that contains() does not
	 * find; each contains walks the whole queue.
	 */
	public synchronized boolean containsAll(Collection c) {
		Iterator iter = c.iterator();
		Object element;

		do {
			if (!iter.hasNext()) {
				return true;
			}

			element = iter.next();
		} while (this.contains(element));

		return false;
	}

	public Iterator iterator() {
		return new RingBufferIterator(this);
	}

	/**
	 * Returns false only for an empty collection; otherwise each element is enqueued in turn, with
	 * one notify each, and the result is true.
	 */
	public synchronized boolean addAll(Collection c) {
		if (c.isEmpty()) {
			return false;
		} else {
			Iterator iterator = c.iterator();

			while (iterator.hasNext()) {
				Object element = iterator.next();
				this.enqueue(element);
			}

			return true;
		}
	}

	/**
	 * Walks the queue through its own iterator and removes each element that c does not contain,
	 * reporting whether anything was removed.
	 */
	public synchronized boolean retainAll(Collection c) {
		boolean changed = false;
		Iterator iter = this.iterator();

		while (iter.hasNext()) {
			Object element = iter.next();
			if (!c.contains(element)) {
				iter.remove();
				changed = true;
			}
		}

		return changed;
	}

	public synchronized boolean isEmpty() {
		return headHead == headTail && midHead == midTail && lastHead == lastTail && overflow.isEmpty();
	}

	/**
	 * Waits in a loop because another taker may get the element first after a notify; wait
	 * releases the monitor so enqueue can run.
	 */
	public synchronized Object take() throws InterruptedException {
		Object element;
		while ((element = pollLocked()) == null) {
			wait();
		}

		return element;
	}

	/**
	 * Not synchronized itself; pollLocked takes the monitor.
	 */
	public Object poll() {
		return pollLocked();
	}

	public Object peek() {
		return peekLocked();
	}

	public Object remove() {
		Object element = this.pollLocked();
		if (element == null) {
			throw new NoSuchElementException();
		} else {
			return element;
		}
	}

	/**
	 * Moves elements into c until pollLocked returns null and returns how many were moved.
	 */
	public synchronized int drainTo(Collection c) {
		int drained = 0;

		Object element;
		while ((element = pollLocked()) != null) {
			c.add(element);
			++drained;
		}

		return drained;
	}

	/**
	 * A null argument returns false; otherwise each element from the iterator is compared with
	 * element.equals(object).
	 */
	public synchronized boolean contains(Object object) {
		if (object == null) {
			return false;
		} else {
			Iterator iterator = this.iterator();

			Object element;
			do {
				if (!iterator.hasNext()) {
					return false;
				}

				element = iterator.next();
			} while (!element.equals(object));

			return true;
		}
	}

	/**
	 * Returns at once when an element is available. Otherwise the deadline is start +
	 * unit.toNanos(timeout): a 2-second timeout gives end = start + 2,000,000,000 ns. The loop
	 * keeps polling until AsmUtil.waitTimedOut reports true for that deadline, and returns null if
	 * no element was obtained.
	 */
	public synchronized Object poll(long timeout, TimeUnit unit) throws InterruptedException {
		Object element;
		if ((element = this.pollLocked()) == null) {
			long start = System.nanoTime();
			long end = start + unit.toNanos(timeout);

			while (!AsmUtil.waitTimedOut(this, end)) {
				if ((element = this.pollLocked()) != null) {
					break;
				}
			}
		}

		return element;
	}

	/**
	 * Never waits and always reports success, because enqueue has no capacity limit.
	 */
	public boolean offer(Object object, long timeout, TimeUnit unit) {
		this.enqueue(object);
		return true;
	}

	/**
	 * A maxElements of zero or less returns 0 without polling; with maxElements 3 and five queued
	 * elements, three are moved and two stay.
	 */
	public synchronized int drainTo(Collection c, int maxElements) {
		if (maxElements <= 0) {
			return 0;
		} else {
			int drained = 0;

			Object element;
			while ((element = this.pollLocked()) != null) {
				c.add(element);
				++drained;
				if (drained == maxElements) {
					break;
				}
			}

			return drained;
		}
	}

	/**
	 * Reports Integer.MAX_VALUE because nothing limits how many elements can be enqueued.
	 */
	public int remainingCapacity() {
		return Integer.MAX_VALUE;
	}

	public boolean add(Object object) {
		this.enqueue(object);
		return true;
	}

	public Object element() {
		Object element = this.peekLocked();
		if (element == null) {
			throw new NoSuchElementException();
		} else {
			return element;
		}
	}

	public void put(Object object) {
		this.enqueue(object);
	}

	public boolean offer(Object object) {
		this.enqueue(object);
		return true;
	}

	/**
	 * Clears every ring slot and resets all six indices to 0, so each ring starts empty at slot 0;
	 * the overflow is emptied too.
	 */
	public synchronized void clear() {
		Arrays.fill(this.headBuffer, null);
		headHead = headTail = 0;

		Arrays.fill(this.midBuffer, null);
		midHead = midTail = 0;

		Arrays.fill(this.tailBuffer, null);
		lastHead = lastTail = 0;

		this.overflow.clear();
	}

	/**
	 * Removes only the first element equal to the argument, through the iterator's remove; a null
	 * argument returns false.
	 */
	public synchronized boolean remove(Object object) {
		if (object == null) {
			return false;
		} else {
			Iterator iterator = this.iterator();

			do {
				if (!iterator.hasNext()) {
					return false;
				}
			} while (!iterator.next().equals(object));

			iterator.remove();
			return true;
		}
	}

	/**
	 * Calls remove once for each element of c, so one occurrence is removed per entry: a queue
	 * holding [x, x] with c = [x] keeps one x.
	 */
	public synchronized boolean removeAll(Collection c) {
		boolean changed = false;
		Iterator iter = c.iterator();

		while (iter.hasNext()) {
			Object element = iter.next();
			if (this.remove(element)) {
				changed = true;
			}
		}

		return changed;
	}

	/**
	 * Allocates a new array of the same component type when the given one is too short. When it is
	 * longer, every slot from size on is set to null: with size 2 and length 5, indices 2 to 4
	 * become null. Slots are then filled in iterator order.
	 */
	public synchronized Object[] toArray(Object[] array) {
		int size = this.size();
		if (array.length < size) {
			array = (Object[]) Array.newInstance(array.getClass().getComponentType(), size);
		} else if (array.length > size) {
			Arrays.fill(array, size, array.length, null);
		}

		int index = 0;

		Object element;
		for (Iterator iterator = this.iterator(); iterator.hasNext(); array[index++] = element) {
			element = iterator.next();
		}

		return array;
	}

	/**
	 * Passing a zero-length array makes toArray(Object[]) allocate an Object[] of exactly size(),
	 * unless the queue is empty.
	 */
	public Object[] toArray() {
		return this.toArray(new Object[0]);
	}
}
