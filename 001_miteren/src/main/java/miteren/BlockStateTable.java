/*
 * Wraps a single block state in a Guava table type. The state is fixed at construction and kept in
 * a public field, so the lookup helper can reach it through the table it is handed.
 */
package miteren;

import com.google.common.collect.ImmutableCollection;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import net.minecraft.block.state.BlockStateContainer.StateImplementation;

/**
 * Read-only table view over one state. Only get works, and it routes through
 * PropertyUtil.withProperty. Every other query, size included, throws UnsupportedOperationException.
 */
public final class BlockStateTable extends com.google.common.collect.UnserializableTable {
    public final StateImplementation state;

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
     * Both keys pass unchanged to PropertyUtil.withProperty together with this table. Neither key
     * is checked or converted here.
     */
    public final Object get(Object rowKey, Object columnKey) {
        return PropertyUtil.withProperty(this, rowKey, columnKey);
    }

    public final int size() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final ImmutableMap rowMap() {
        throw new UnsupportedOperationException();
    }

    public BlockStateTable(StateImplementation state) {
        this.state = state;
    }
}
