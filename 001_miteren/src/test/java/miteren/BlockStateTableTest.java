package miteren;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.common.collect.ImmutableMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import net.minecraft.block.Block;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.properties.PropertyBool;
import net.minecraft.block.properties.PropertyInteger;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;

import org.junit.jupiter.api.Test;

/** State tables (withProperty through the container's map) and packed states. */
class BlockStateTableTest {
    static final PropertyInteger AGE = PropertyInteger.func_177719_a("age", 0, 2);
    static final PropertyBool LIT = PropertyBool.func_177716_a("lit");
    static final PropertyInteger FACING = PropertyInteger.func_177719_a("facing", 0, 3);
    static final IProperty[] PROPERTIES = {AGE, LIT, FACING};

    static class PlainBlock extends Block {
        @Override
        protected BlockStateContainer func_180661_e() {
            return new BlockStateContainer(this, PROPERTIES);
        }
    }

    static class PackedBlock extends Block {
        @Override
        protected BlockStateContainer func_180661_e() {
            return new PackedStateContainer(this, PROPERTIES);
        }
    }

    @Test
    void withPropertyCyclesTheStatesThroughTheContainerMap() {
        Block block = new PlainBlock();
        BlockStateContainer container = block.func_176194_O();
        // The answers of the game's own per-state tables, before the hook replaces them.
        Map<List<Object>, IBlockState> expected = new HashMap<>();
        for (IBlockState state : container.func_177619_a()) {
            for (IProperty property : PROPERTIES) {
                for (Object value : property.func_177700_c()) {
                    expected.put(Arrays.<Object>asList(state, property, value), state.func_177226_a(property, (Comparable) value));
                }
            }
        }

        CoreHooks.registerBlockStates(container, block, PROPERTIES, ImmutableMap.of());
        for (IBlockState state : container.func_177619_a()) {
            assertTrue(((BlockStateContainer.StateImplementation) state).field_177238_c instanceof BlockStateTable);
        }
        for (Map.Entry<List<Object>, IBlockState> entry : expected.entrySet()) {
            List<Object> k = entry.getKey();
            assertSame(entry.getValue(), ((IBlockState) k.get(0)).func_177226_a((IProperty) k.get(1), (Comparable) k.get(2)));
        }
        // Cycling age from the first state visits 0, 1, 2 and comes back.
        IBlockState state = container.func_177619_a().get(0);
        for (int i = 1; i <= 3; i++) {
            state = state.func_177226_a(AGE, (state.func_177229_b(AGE) + 1) % 3);
            assertEquals(i % 3, state.func_177229_b(AGE));
        }
        assertSame(container.func_177619_a().get(0), state);
        IBlockState first = state;
        assertThrows(IllegalArgumentException.class, () -> first.func_177226_a(AGE, 5));

        // A block with one state gets an empty table.
        Block single = new Block();
        CoreHooks.registerBlockStates(single.func_176194_O(), single, new IProperty[0], ImmutableMap.of());
        assertTrue(((BlockStateContainer.StateImplementation) single.func_176223_P()).field_177238_c.isEmpty());
    }

    @Test
    void packedStatesGiveTheValuesOfTheTable() {
        Map<Map, IBlockState> plain = new HashMap<>();
        for (IBlockState state : new PlainBlock().func_176194_O().func_177619_a()) {
            plain.put(state.func_177228_b(), state);
        }
        PackedStateContainer container = (PackedStateContainer) new PackedBlock().func_176194_O();
        // age has an unused value, so it takes the top bits and the 24 states fill the array.
        assertEquals(24, container.states.length);
        List<IBlockState> seen = new ArrayList<>();
        for (IBlockState state : container.states) {
            IBlockState twin = plain.get(state.func_177228_b());
            assertNotNull(twin);
            seen.add(twin);
            for (IProperty property : PROPERTIES) {
                assertEquals(twin.func_177229_b(property), state.func_177229_b(property));
                for (Object value : property.func_177700_c()) {
                    IBlockState next = state.func_177226_a(property, (Comparable) value);
                    assertEquals(twin.func_177226_a(property, (Comparable) value).func_177228_b(), next.func_177228_b());
                    // the redirected reads of the state's table
                    assertSame(next, ((PackedBlockState) state).getPropertyValueTable().get(property, value));
                }
            }
        }
        assertEquals(plain.size(), new HashSet<>(seen).size());
        assertThrows(IllegalArgumentException.class, () -> container.states[0].func_177226_a(AGE, 5));
    }
}
