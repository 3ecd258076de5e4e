/*
 * Walks the entities array of an EntityIterable up to its count. It returns only instances of the
 * iterable's type, or every element when the type is null. hasNext and next both move index past
 * non-matching elements, so calling hasNext first skips nothing; remove is unsupported.
 */
package miteren;

import java.util.Iterator;
import java.util.NoSuchElementException;

final class FilteredIterator
  implements Iterator
{
  private int index;
  private EntityIterable iterable;

  public FilteredIterator(EntityIterable iterable)
  {
    this.iterable = iterable;
  }

  @Override
  public final boolean hasNext()
  {
    return (this.index < PropertyUtil.getCount(this.iterable)) && ((PropertyUtil.getType(this.iterable) == null) || (hasMatchingElement()));
  }

  private boolean hasMatchingElement()
  {
    // Checks the current slot first so an element already found by hasNext is kept; e.g. for [a,
    // B, c] filtering for B's type from index 0, index moves to 1 and true is returned.
    if (PropertyUtil.getType(this.iterable).isInstance(PropertyUtil.getEntities(this.iterable)[this.index])) {
      return true;
    }
    while (++this.index < PropertyUtil.getCount(this.iterable)) {
      if (PropertyUtil.getType(this.iterable).isInstance(PropertyUtil.getEntities(this.iterable)[this.index])) {
        return true;
      }
    }
    return false;
  }

  @Override
  public final Object next()
  {
    if ((this.index < PropertyUtil.getCount(this.iterable)) && ((PropertyUtil.getType(this.iterable) == null) || (hasMatchingElement()))) {
      // Post-increment returns the matched element and moves past it.
      return PropertyUtil.getEntities(this.iterable)[(this.index++)];
    }
    throw new NoSuchElementException();
  }

  @Override
  public final void remove()
  {
    throw new UnsupportedOperationException();
  }
}
