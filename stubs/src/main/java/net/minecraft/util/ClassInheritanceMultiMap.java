// Stand-in for the game's net.minecraft.util.ClassInheritanceMultiMap: only the members miteren calls.
package net.minecraft.util;

import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ClassInheritanceMultiMap<T> extends AbstractSet<T> {
    /**
     * Always empty: add throws here, unlike in the game.
     */
    private final List<T> field_181745_e = new ArrayList<T>();

    public ClassInheritanceMultiMap(Class<T> baseClass) {
    }

    @Override
    public Iterator<T> iterator() {
        return this.field_181745_e.iterator();
    }

    @Override
    public int size() {
        return this.field_181745_e.size();
    }
}
