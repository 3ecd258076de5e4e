package miteren;

import java.util.AbstractMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * Iterator over key/value pairs of a {@link ChunkListSet}
 */
final class PairEntryIterator implements Iterator
{
	/** Current values to be extracted, or null when finished */
	private Iterator values;
	
	/** Current key */
	private Object key;
	
	/** Entries */
	private Iterator entries;
	
	/** Parent set */
	private ChunkListSet chunkListSet;

	@Override
	public final void remove()
	{
		// values is null before the first hasNext and after exhaustion.
		if (values == null)
			throw new IllegalStateException();
		// Acts on the last value returned only if hasNext has not since moved on to another list's
		// iterator.
		values.remove();
	}

	@Override
	public final Object next()
	{
		if (!hasNext())
			throw new NoSuchElementException();
		// key always belongs to the list that values is iterating.
		return new AbstractMap.SimpleImmutableEntry(key, this.values.next());
	}

	/**
	 * Constructs iterator object
	 * 
	 * @param chunkListSet Parent set
	 */
	public PairEntryIterator(ChunkListSet chunkListSet) {
		this.chunkListSet = chunkListSet;
		// Iterates the live map, so lists with no values are skipped rather than yielding entries.
		entries = AsmUtil.getMap(chunkListSet.lists).entrySet().iterator();
	}

	@Override
	public final boolean hasNext()
	{
		/* If the current iterator is exhausted,
		 * take the iterator of the next non-empty list
		 */
		boolean result = values != null && values.hasNext();
		if (!result)
		{
			Map.Entry entry;
			do
			{
				if (!entries.hasNext())
				{
					values = null;
					return false;
				}
				/* Skip all entries with empty lists */
				entry = (Map.Entry) entries.next();
			}
			while (((List)entry.getValue()).isEmpty());
			key = entry.getKey();
			values = ((List) entry.getValue()).iterator();
		}
		return values != null;
	}
}
