package miteren;

import java.util.Iterator;

import net.minecraft.entity.Entity;

/**
 * View of the first count entries of one category array, filtered by type. A null type, or the
 * category itself, accepts every entry.
 */
public final class EntityIterable implements Iterable {
    public final Entity[] entities;

    public final int count;

    public final Class type;

    public EntityIterable(Entity[] entities, int count, Class category, Class type) {
        this.entities = entities;
        this.count = count;
        this.type = type == category ? null : type;
    }

    @Override
    public Iterator iterator() {
        return new FilteredIterator(this);
    }
}
