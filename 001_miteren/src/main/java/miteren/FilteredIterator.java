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
    // A null filter accepts every element. Otherwise index is moved to the next match, so calling
    // hasNext can advance index.
    return (this.index < MiteRenCore2.sizeOf(this.iterable)) && ((MiteRenCore2.filterOf(this.iterable) == null) || (hasMatchingElement()));
  }

  private boolean hasMatchingElement()
  {
    // Tests the current index first, then scans forward. When nothing matches, index ends equal to
    // the size.
    if (MiteRenCore2.filterOf(this.iterable).isInstance(MiteRenCore2.elementsOf(this.iterable)[this.index])) {
      return true;
    }
    while (++this.index < MiteRenCore2.sizeOf(this.iterable)) {
      if (MiteRenCore2.filterOf(this.iterable).isInstance(MiteRenCore2.elementsOf(this.iterable)[this.index])) {
        return true;
      }
    }
    return false;
  }

  @Override
  public final Object next()
  {
    if ((this.index < MiteRenCore2.sizeOf(this.iterable)) && ((MiteRenCore2.filterOf(this.iterable) == null) || (hasMatchingElement()))) {
      // Post-increment returns the matched element and moves past it.
      return MiteRenCore2.elementsOf(this.iterable)[(this.index++)];
    }
    throw new NoSuchElementException();
  }

  @Override
  public final void remove()
  {
    throw new UnsupportedOperationException();
  }
}
