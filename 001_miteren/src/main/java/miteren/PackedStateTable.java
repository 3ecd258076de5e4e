/*
 * Answers the table's get for one fixed block state by passing the table itself, with the row and
 * column keys, to PropertyUtil.withPropertyValue, which can reach the state through blockState.
 */
package miteren;

import com.google.common.collect.ImmutableCollection;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import net.minecraft.block.state.IBlockState;

/**
 * Read-only table view over one block state. Only get works, through
 * PropertyUtil.withPropertyValue; every other query, size included, throws
 * UnsupportedOperationException.
 */
public final class PackedStateTable extends com.google.common.collect.UnserializableTable {
    /**
     * Set once by the constructor and never replaced, so every lookup on this table answers for
     * the same state.
     */
    public final IBlockState blockState;

    @Override
    public final ImmutableSet createCellSet() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final ImmutableCollection createValues() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final ImmutableMap columnMap() {
        throw new UnsupportedOperationException();
    }

    /**
     * The table itself is passed, not blockState.
     */
    public final Object get(Object rowKey, Object columnKey) {
        return PropertyUtil.withPropertyValue(this, rowKey, columnKey);
    }

    public final int size() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final ImmutableMap rowMap() {
        throw new UnsupportedOperationException();
    }

    public PackedStateTable(IBlockState state) {
        blockState = state;
    }
}
