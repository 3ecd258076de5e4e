package miteren;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

import net.minecraft.block.Block;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.state.IBlockState;

/**
 * State container of the packed block states: each property gets a bit field of one int, and every
 * combination of values has its PackedBlockState in states, indexed by the packed int. The game's
 * BlockStateContainer is made a thin subclass of it (CoreModuleB).
 */
public class PackedStateContainer {
    /**
     * The container under construction; its block does not return it yet while its states are made.
     */
    public static PackedStateContainer fallback;

    // Per property: low byte the bit offset, high byte the bit width.
    public short[] fieldLayouts;

    public IBlockState[] states;

    // The properties in bit field order, parallel to fieldLayouts.
    private final IProperty[] properties;

    // The properties by name and the valid states, as the game's container lists them.
    private final ImmutableList byName;
    private final ImmutableList validStates;

    public PackedStateContainer(Block block, IProperty... properties) {
        fallback = this;

        // By name, then (stable) by unused values, so a property whose value count is not a power
        // of two comes last and the unused combinations sit at the top of states.
        IProperty[] sorted = properties.clone();
        Arrays.sort(sorted, SortRegistry.BY_NAME);
        byName = ImmutableList.copyOf(sorted);
        Arrays.sort(sorted, SortRegistry.BY_UNUSED_VALUES);
        this.properties = sorted;

        fieldLayouts = new short[sorted.length];
        int offset = 0;
        int last = 0;
        for (int i = 0; i < sorted.length; i++) {
            int count = PropertyUtil.getAllowedValues(sorted[i]).length;
            int width = 32 - Integer.numberOfLeadingZeros(count - 1);
            fieldLayouts[i] = (short) (width << 8 | offset);
            last |= count - 1 << offset;
            offset += width;
        }

        // One state per combination, at its packed int; ints with a value index past the count
        // stay null.
        states = new IBlockState[last + 1];
        ImmutableList.Builder list = ImmutableList.builder();
        for (int packed = 0; packed <= last; packed++) {
            boolean valid = true;
            for (int i = 0; i < sorted.length; i++) {
                short info = fieldLayouts[i];
                if ((packed >>> (info & 255) & (1 << (info >>> 8)) - 1) > (last >>> (info & 255) & (1 << (info >>> 8)) - 1)) {
                    valid = false;
                    break;
                }
            }
            if (valid)
                list.add(states[packed] = new PackedBlockState(block, packed));
        }
        validStates = list.build();
    }

    public ImmutableList func_177619_a() {
        return validStates;
    }

    public Collection func_177623_d() {
        return byName;
    }

    public int indexOf(IProperty property) {
        for (int i = 0; i < properties.length; i++) {
            if (properties[i] == property)
                return i;
        }
        throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + this);
    }

    /**
     * The packed int with the field of property replaced by the index of value.
     */
    public int withValue(IProperty property, Comparable value, int packed) {
        short info = fieldLayouts[indexOf(property)];
        int offset = info & 255;
        int mask = (1 << (info >>> 8)) - 1;
        return packed & ~(mask << offset) | PropertyUtil.indexOf(property, value) << offset;
    }

    public ImmutableMap toPropertyMap(int packed) {
        // In the order of func_177623_d, as the game's state maps are.
        ImmutableMap.Builder builder = ImmutableMap.builder();
        for (Iterator it = func_177623_d().iterator(); it.hasNext(); ) {
            IProperty property = (IProperty) it.next();
            short info = fieldLayouts[indexOf(property)];
            builder.put(property, PropertyUtil.getValue(property, packed >>> (info & 255) & (1 << (info >>> 8)) - 1));
        }
        return builder.build();
    }
}
