package miteren;

import java.util.Iterator;
import java.util.NoSuchElementException;

import net.minecraft.entity.Entity;

/**
 * Walks items first, then livingEntities, then otherEntities, and skips any array whose count is
 * not positive.
 */
final class EntityArrayIterator implements Iterator
{
    private EntityCategorySet list;
    
    private Entity[] array;
    
    private int limit;
    
    /**
     * The active array: 0 items, 1 livingEntities, 2 otherEntities. An emptied category is
     * replaced in the set by a shared empty array, so the phase is kept here instead of being
     * read from the array's identity.
     */
    private int phase;
    
    /**
     * The current position in the active array.
     */
    private int index;
    
    public EntityArrayIterator(EntityCategorySet list)
    {
        this.list = list;
        // Each array's limit is read once, when the iterator switches to that array.
        this.array = list.items;
        this.limit = list.itemCount;
    }
    
    /**
     * Switches to the next non-empty array of the set.
     */
    private boolean advance()
    {
        // With assertions enabled, calling this while the current array still has elements throws
        // AssertionError.
        if (assertDisabled || this.index >= this.limit)
        {
            if (this.phase == 0 && this.list.livingCount > 0)
            {
                this.phase = 1;
                this.array = this.list.livingEntities;
                this.limit = this.list.livingCount;
            }
            else if (this.phase == 2 || this.list.otherCount <= 0)
            {
                return false;
            }
            else
            {
                this.phase = 2;
                this.array = this.list.otherEntities;
                this.limit = this.list.otherCount;
            }
            
            this.index = 0;
            return true;
        }
        else
        {
            throw new AssertionError();
        }
    }

    /**
     * The last entity returned by the iterator. Used for detecting illegal
     * calls to {@link #remove}.
     */
    private Entity current;
    
    @Override
    public final boolean hasNext()
    {
        EntityArrayIterator iterator = this;
        
        while (true)
        {
            // May switch arrays as a side effect; the loop body runs only once.
            if (iterator.index >= iterator.limit && !iterator.advance())
            {
                return false;
            }
            
            return true;
        }
    }
    
    @Override
    public final void remove()
    {
        if (this.current == null)
        {
            throw new IllegalStateException();
        }
        else
        {
            this.list.remove(this.current);
            this.current = null;
            
            // The last entity moved into the removed entity's slot: steps back so the next call
            // reads that slot again, and the active array is one shorter.
            if (this.index > 0)
            {
                --this.index;
            }
            --this.limit;
        }
    }

    private static boolean assertDisabled = !EntityCategorySet.class.desiredAssertionStatus();
    
    @Override
    public final Object next()
    {
        EntityArrayIterator iterator = this;
        
        while (true)
        {
            if (iterator.index >= iterator.limit && !iterator.advance())
            {
                throw new NoSuchElementException();
            }
            
            iterator.current = iterator.array[iterator.index++];
            break;
        }
        
        return iterator.current;
    }
}
