// Test double for the game's net.minecraft.block.properties.PropertyHelper: a property kind for the tests' blocks.
package net.minecraft.block.properties;

/**
 * Base of the tests' property kinds, holding the value class and the name. Equality needs both to
 * match, so two properties with the same name but different value classes are unequal.
 */
public abstract class PropertyHelper<T extends Comparable<T>> implements IProperty<T> {
    private final Class<T> field_177704_a;
    private final String field_177703_b;

    protected PropertyHelper(String name, Class<T> valueClass) {
        this.field_177704_a = valueClass;
        this.field_177703_b = name;
    }

    @Override
    public String func_177701_a() {
        return this.field_177703_b;
    }

    @Override
    public String toString() {
        return this.field_177703_b;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof PropertyHelper)) {
            return false;
        }
        PropertyHelper<?> that = (PropertyHelper<?>) other;
        return this.field_177704_a.equals(that.field_177704_a) && this.field_177703_b.equals(that.field_177703_b);
    }

    @Override
    public int hashCode() {
        // The hash is the class's hash times 31 plus the name's hash. Equal properties share both
        // parts, so this agrees with equals.
        return 31 * this.field_177704_a.hashCode() + this.field_177703_b.hashCode();
    }
}
