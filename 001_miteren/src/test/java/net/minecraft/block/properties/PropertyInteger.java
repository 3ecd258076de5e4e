// Test double for the game's net.minecraft.block.properties.PropertyInteger: a property kind for the tests' blocks.
package net.minecraft.block.properties;

import com.google.common.collect.ImmutableSet;
import java.util.Collection;

public class PropertyInteger extends PropertyHelper<Integer> {
    private final ImmutableSet<Integer> field_177720_a;

    protected PropertyInteger(String name, int min, int max) {
        super(name, Integer.class);
        // Rejects a negative min and a range of fewer than two values. For example, 0..1 passes,
        // while 2..2 and -1..3 throw.
        if (min < 0 || max <= min) {
            throw new IllegalArgumentException("Invalid range for " + name + ": " + min + ".." + max);
        }
        ImmutableSet.Builder<Integer> values = ImmutableSet.builder();
        // Adds min..max inclusive in ascending order, so 0..3 gives {0, 1, 2, 3}; ImmutableSet
        // keeps that insertion order.
        for (int i = min; i <= max; ++i) {
            values.add(i);
        }
        this.field_177720_a = values.build();
    }

    public static PropertyInteger func_177719_a(String name, int min, int max) {
        return new PropertyInteger(name, min, max);
    }

    @Override
    public Collection<Integer> func_177700_c() {
        return this.field_177720_a;
    }

    @Override
    public boolean equals(Object other) {
        // The instanceof check guards the cast, since super.equals accepts any PropertyHelper. Two
        // integer properties with the same name but different ranges are unequal.
        return super.equals(other) && other instanceof PropertyInteger && this.field_177720_a.equals(((PropertyInteger) other).field_177720_a);
    }

    @Override
    public int hashCode() {
        // Folds the value set into the parent's hash, so hashCode agrees with the range-aware
        // equals.
        return 31 * super.hashCode() + this.field_177720_a.hashCode();
    }
}
