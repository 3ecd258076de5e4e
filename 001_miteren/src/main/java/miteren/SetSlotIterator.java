package miteren;

import java.util.Iterator;

/**
 * Iterator over the slots of a {@link ObjectHashSet}
 */
abstract class SetSlotIterator implements Iterator
{
	/** Current position, -1 if at start or after removal */
	public int position;
	/** Parent map */
	public final ObjectHashSet source;

	/** next position, -1 if not looked up yet */
	public int nextPosition;

	@Override
	public boolean hasNext()
	{
		if (nextPosition == -1)
			Helpers.findNext(this);
		// nextPosition equal to the slot count means no further value.
		return nextPosition < Helpers.getSlots(source).length;
	}

	@Override
	public void remove()
    {
        // remove requires a preceding next and may not be called twice in a row.
        if (position == -1)
        	throw new IllegalStateException("value already removed, call next first");
        assert Helpers.getSlots(source)[position] != AsmUtil.emptyKey();
		AsmUtil.removeAt(source, position);
        // Removal can pull a later value into this slot. Stepping back makes findNext return it
        // instead of skipping it.
        if (Helpers.getSlots(source)[position] != AsmUtil.emptyKey())
        {
        	//Another value moved into this slot, step back so it is returned next
    		--position;
        }
        Helpers.findNext(this);
        // Reset so a second remove without next throws.
        position = -1;
    }

	/** @param map Parent map */
	public SetSlotIterator(ObjectHashSet map)
	{
		source = map;
		position = -1;
		nextPosition = -1;
	}
}
