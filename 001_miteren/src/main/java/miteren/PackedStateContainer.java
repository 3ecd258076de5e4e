package miteren;

import com.google.common.collect.ImmutableMap;

import net.minecraft.block.Block;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;

/**
 * State container of the packed block states: each property gets a bit field of one int, and every
 * combination of values has its PackedBlockState in states, indexed by the packed int.
 */
public class PackedStateContainer extends BlockStateContainer {
    /**
     * The container under construction; its block does not return it yet while its states are made.
     */
    public static PackedStateContainer fallback;

    // Per property: low byte the bit offset, high byte the bit width.
    public short[] fieldLayouts;

    public IBlockState[] states;

    public PackedStateContainer(Block block, IProperty... properties) {
        super(block, properties);
        throw new UnsupportedOperationException("not written yet");
    }

    public int indexOf(IProperty property) {
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * The packed int with the field of property replaced by the index of value.
     */
    public int withValue(IProperty property, Comparable value, int packed) {
        throw new UnsupportedOperationException("not written yet");
    }

    public ImmutableMap toPropertyMap(int packed) {
        throw new UnsupportedOperationException("not written yet");
    }
}
