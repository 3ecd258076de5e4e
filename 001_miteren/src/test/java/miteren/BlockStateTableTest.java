package miteren;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.common.collect.ImmutableMap;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.block.Block;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.properties.PropertyBool;
import net.minecraft.block.properties.PropertyInteger;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/** Packed states: a game block's container and states as the patch set makes them (PackedStateContainer, PackedBlockState). */
@ExtendWith(InGame.class)
class BlockStateTableTest {
    static final PropertyInteger AGE = PropertyInteger.func_177719_a("age", 0, 2);
    static final PropertyBool LIT = PropertyBool.func_177716_a("lit");
    static final PropertyInteger FACING = PropertyInteger.func_177719_a("facing", 0, 3);
    static final IProperty[] PROPERTIES = {AGE, LIT, FACING};

    static class ThreeBlock extends Block {
        @Override
        protected BlockStateContainer func_180661_e() {
            return new BlockStateContainer(this, PROPERTIES);
        }
    }

    // as the platform's extended states are: a subclass of the game's state that reads its table
    static class ExtendedState extends BlockStateContainer.StateImplementation {
        ExtendedState(Block block, ImmutableMap properties) {
            super(block, properties);
        }

        Object with(IProperty property, Comparable value) {
            return field_177238_c.get(property, value);
        }
    }

    @Test
    void withPropertyMovesBetweenThePackedStatesOfAGameBlock() {
        Block block = new ThreeBlock();
        assertTrue((Object) block.func_176194_O() instanceof PackedStateContainer);
        List<IBlockState> states = block.func_176194_O().func_177619_a();
        Set<Map> maps = new HashSet<>();
        for (IBlockState state : states) {
            maps.add(state.func_177228_b());
            for (IProperty property : PROPERTIES) {
                for (Object value : property.func_177700_c()) {
                    IBlockState next = state.func_177226_a(property, (Comparable) value);
                    Map expected = new HashMap(state.func_177228_b());
                    expected.put(property, value);
                    assertEquals(expected, next.func_177228_b());
                    assertEquals(value, next.func_177229_b(property));
                    assertSame(next, new ExtendedState(block, state.func_177228_b()).with(property, (Comparable) value));
                }
            }
        }
        // each combination once, the first is the block's default, and the game's property order
        assertEquals(24, maps.size());
        assertEquals(24, states.size());
        assertSame(states.get(0), block.func_176223_P());
        assertEquals(Arrays.asList(AGE, FACING, LIT), Arrays.asList(block.func_176194_O().func_177623_d().toArray()));
        assertThrows(IllegalArgumentException.class, () -> block.func_176223_P().func_177226_a(AGE, 5));
    }
}
