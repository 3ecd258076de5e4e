/*
 * Builds the property-value table for every state of a BlockStateContainer. A container with one
 * state gets an empty ImmutableTable. Otherwise each state is keyed in a CustomHashMap by an
 * ObjectIdentityMap over its property map, that map is stored on the container's FCi field, and
 * each state then gets a BlockStateTable built from it.
 */
package miteren;

import com.google.common.collect.ImmutableTable;

import java.util.Iterator;
import java.util.Map;

import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;

public class BlockStateTableBuilder
{
  private static final boolean assertionsOff = !BlockStateTableBuilder.class.desiredAssertionStatus();

  public static void fillStateTable(BlockStateContainer container)
  {
    int size = container.func_177619_a().size();

    if (size <= 1)
    {
      // An empty container is not expected; with assertions enabled, size 0 fails here.
      if ((!assertionsOff) && (size != 1)) throw new AssertionError();
      ((BlockStateContainer.StateImplementation)container.func_177619_a().get(0)).field_177238_c = ImmutableTable.of();
      return;
    }

    Map assignmentMap = new CustomHashMap(size);

    for (Iterator it = container.func_177619_a().iterator(); it.hasNext(); ) {
      IBlockState state = (IBlockState)it.next();
      assignmentMap.put(new ObjectIdentityMap(state.func_177228_b()), (BlockStateContainer.StateImplementation)state);
    }

    // Stored on the container before any BlockStateTable is created in the loop below.
    container.FCi = assignmentMap;

    for (Iterator it = assignmentMap.values().iterator(); it.hasNext(); ) {
      BlockStateContainer.StateImplementation impl = (BlockStateContainer.StateImplementation)it.next();
      impl.field_177238_c = new BlockStateTable(impl);
    }
  }
}
