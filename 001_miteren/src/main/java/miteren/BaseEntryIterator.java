package miteren;

import java.util.Iterator;

abstract class BaseEntryIterator implements Iterator
{
  private static boolean assertionsOff = !ObjectHashSet.class.desiredAssertionStatus();

  public final ObjectHashSet set;
  /**
   * -1 means the next slot has not been located yet, and hasNext finds it lazily. A value at or
   * past the key array length means the keys are exhausted.
   */
  public int next;
  /**
   * Slot of the last key returned, or -1 when there is nothing to remove.
   */
  public int index;

  private BaseEntryIterator(ObjectHashSet set)
  {
    this.set = set;
    this.index = -1;
    this.next = -1;
  }

  public BaseEntryIterator(ObjectHashSet set, byte marker)
  {
    this(set);
  }

  @Override
  public boolean hasNext()
  {
    if (this.next == -1) {
      AsmUtil.advance(this);
    }
    return this.next < AsmUtil.keysOf(this.set).length;
  }

  @Override
  public void remove()
  {
    if (this.index == -1) {
      throw new IllegalStateException("value already removed, call next first");
    }

    if ((!assertionsOff) && (AsmUtil.keysOf(this.set)[this.index] == AsmUtil.emptyKey())) throw new AssertionError();

    AsmUtil.removeAt(this.set, this.index);

    // If the slot holds a key again after removal, step back and rescan from it so that key is not
    // skipped. index is reset either way, so a second remove throws.
    if (AsmUtil.keysOf(this.set)[this.index] != AsmUtil.emptyKey())
    {
      this.index -= 1;
    }
    AsmUtil.advance(this);
    this.index = -1;
  }
}
