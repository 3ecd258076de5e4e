/*
 * Walks an IntList through Util.size and Util.elements. index is the position of the next value,
 * and canRemove says whether remove may follow.
 */
package miteren;

import java.util.NoSuchElementException;

/**
 * Iterates an IntList by index and supports removing the last returned value.
 */
final class IntCollectionIterator extends IntegerIterator {
	private IntList collection;
	private int index;
	private boolean canRemove;

	public IntCollectionIterator(IntList collection) {
		this.index = 0;
		this.canRemove = false;
		this.collection = collection;
	}

	@Override
	public void remove() {
		if (!this.canRemove) {
			throw new IllegalStateException("value already removed, call next first");
		} else {
			// The last returned value sits at index - 1, and stepping index back keeps the element
			// that slides into that place from being skipped. For example, after next returns
			// element 2, index is 3; remove drops element 2 and sets index to 2.
			Util.removeAt(this.collection, this.index - 1);
			--this.index;
			this.canRemove = false;
		}
	}

	@Override
	public int nextInt() {
		if (this.index >= Util.size(this.collection)) {
			throw new NoSuchElementException("no additional elements to fetch");
		} else {
			// Reads the backing array directly, and Util.size, not the array length, bounds the
			// valid entries.
			int nextValue = Util.elements(this.collection)[this.index];
			++this.index;
			this.canRemove = true;
			return nextValue;
		}
	}

	@Override
	public boolean hasNext() {
		return this.index < Util.size(this.collection);
	}
}
