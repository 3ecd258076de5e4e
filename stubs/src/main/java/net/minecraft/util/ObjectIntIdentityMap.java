// Stand-in for the game's net.minecraft.util.ObjectIntIdentityMap: only the members miteren calls.
package net.minecraft.util;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;

public class ObjectIntIdentityMap<T> {
    private final IdentityHashMap<T, Integer> field_148749_a = new IdentityHashMap<T, Integer>();
    private final List<T> field_148748_b = new ArrayList<T>();

    public void func_148746_a(T key, int value) {
        this.field_148749_a.put(key, value);
        while (this.field_148748_b.size() <= value) {
            this.field_148748_b.add(null);
        }
        this.field_148748_b.set(value, key);
    }

    public int func_148747_b(T key) {
        Integer id = this.field_148749_a.get(key);
        return id == null ? -1 : id;
    }

    public final T func_148745_a(int id) {
        return id >= 0 && id < this.field_148748_b.size() ? this.field_148748_b.get(id) : null;
    }
}
