/*
 * Abstract iterator over a list of ints: subclasses supply the primitive methods, while the
 * Object-typed ListIterator methods hand off to AsmUtil helpers.
 */
package miteren;

import java.util.ListIterator;

public abstract class IntListIterator implements ListIterator
{
    public abstract int previousInt();

    public abstract int nextInt();

    public abstract void setInt(int value);

    @Override
    public void add(Object obj)
    {
        AsmUtil.rejectAdd(this);
    }

    public abstract void removeCurrent();

    @Override
    public void set(Object obj)
    {
        // Elements must be Integer; any other type throws ClassCastException.
        AsmUtil.set(this, (Integer) obj);
    }

    @Override
    public Object previous()
    {
        return AsmUtil.previous(this);
    }

    /**
     * Subclasses supply only nextIndex; this index is always one less than it.
     */
    @Override
    public int previousIndex()
    {
        // For example, nextIndex 3 gives 2.
        return nextIndex() - 1;
    }
    
    @Override
    public Object next()
    {
        return AsmUtil.next(this);
    }
}
