// Stand-in for the game's net.minecraft.client.renderer.block.model.ItemOverrideList: only the members miteren calls.
package net.minecraft.client.renderer.block.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ItemOverrideList {
    public static final ItemOverrideList field_188022_a = new ItemOverrideList(Collections.<ItemOverride>emptyList());

    private final List<ItemOverride> field_188023_b;

    public ItemOverrideList(List<ItemOverride> overrides) {
        // Copies the overrides in the given order. The game's constructor stores them reversed.
        this.field_188023_b = new ArrayList<ItemOverride>(overrides);
    }
}
