/*
 * Adapts a primitive nextInt source to Iterator, boxing each value through nextBoxed.
 */
package miteren;

import java.util.Iterator;

public abstract class IntegerIterator implements Iterator
{
    @Override
    public Object next()
    {
        return nextBoxed();
    }

    public Integer nextBoxed()
    {
        return nextInt();
    }

    public abstract int nextInt();
}
