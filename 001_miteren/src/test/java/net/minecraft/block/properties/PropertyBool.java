// Test double for the game's net.minecraft.block.properties.PropertyBool: a property kind for the tests' blocks.
package net.minecraft.block.properties;

import com.google.common.collect.ImmutableSet;
import java.util.Collection;

public class PropertyBool extends PropertyHelper<Boolean> {
    private final ImmutableSet<Boolean> field_177717_a = ImmutableSet.of(true, false);

    protected PropertyBool(String name) {
        super(name, Boolean.class);
    }

    public static PropertyBool func_177716_a(String name) {
        return new PropertyBool(name);
    }

    @Override
    public Collection<Boolean> func_177700_c() {
        return this.field_177717_a;
    }
}
