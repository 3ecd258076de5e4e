/*
 * BaseSection that keeps the block, state and id arrays as lists; each array is copied into a new
 * ArrayList, with ids boxed, so later changes to the arrays do not reach the lists.
 */
package miteren;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ChunkPalette extends BaseSection {
    public List states;

    public List blocks;

    public ChunkPalette(int index, ByteTreeDump nested, BlockState[] blocks, BlockState[] states, int[] ids, String type) {
        super(index, nested, type, (byte) 0);

        this.blocks = new ArrayList<BlockState>(blocks.length);
        this.blocks.addAll(Arrays.asList(blocks));

        this.states = new ArrayList<BlockState>(states.length);
        this.states.addAll(Arrays.asList(states));

        this.ids = new ArrayList<Integer>(ids.length);
        for (int id : ids) {
            this.ids.add(id);
        }
    }

    public List ids;
}
