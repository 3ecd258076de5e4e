/*
 * Holds two block-state constants, each fetched once in the static initializer; the assertions
 * stop startup if either one comes back null.
 */
package miteren;

import net.minecraft.block.state.IBlockState;
import net.minecraft.init.Blocks;

public class BlockStates {

    public static final IBlockState airState;
    public static final IBlockState stoneState;

    static {
        airState = Blocks.field_150350_a.func_176223_P();
        stoneState = Blocks.field_150348_b.func_176223_P();
        assert airState != null;
        assert stoneState != null;
    }
}
