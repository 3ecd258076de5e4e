package miteren;

import java.util.Iterator;

/**
 * Iterates the entry array of a CustomHashMap. A cursor of -1 means "not yet positioned"; a
 * lastReturned of -1 means "no element to remove".
 */
abstract class ArrayIterator implements Iterator {

	private static boolean assertionsOff;
	public final CustomHashMap owner;
	public int cursor;
	public int lastReturned;

	private ArrayIterator(CustomHashMap owner) {
		this.owner = owner;
		lastReturned = -1;
		cursor = -1;
	}

	public ArrayIterator(CustomHashMap owner, byte ignored) {
		this(owner);
	}

	public boolean hasNext() {
		// The first hasNext call positions the cursor through advance.
		if (cursor == -1) {
			AsmUtil.advance(this);
		}

		return cursor < AsmUtil.entries(owner).length;
	}

	public void remove() {
		if (lastReturned == -1) {
			throw new IllegalStateException("value already removed, call next first");
		} else if (!assertionsOff && AsmUtil.entries(owner)[lastReturned] == AsmUtil.emptyKey()) {
			throw new AssertionError();
		} else {
			Utils.removeAt(owner, lastReturned);
			// If the slot is not left marked as removed, lastReturned is stepped back before advance
			// runs again, so whatever now occupies that slot is still visited. lastReturned is reset
			// either way, so a second remove throws.
			if (AsmUtil.entries(owner)[lastReturned] != AsmUtil.emptyKey()) {
				--lastReturned;
			}
			AsmUtil.advance(this);
			lastReturned = -1;

		}
	}

	static {
		// Extra checks follow CustomHashMap's assertion status, not this class's.
		assertionsOff = !CustomHashMap.class.desiredAssertionStatus();
	}
}
