// Stand-in for the game's net.minecraft.world.chunk.BlockStateContainer: only the members miteren calls.
package net.minecraft.world.chunk;

import net.minecraft.block.state.IBlockState;
import net.minecraft.network.PacketBuffer;

public class BlockStateContainer {
    private final IBlockState[] states = new IBlockState[4096];

    public BlockStateContainer() {
    }

    public IBlockState func_186016_a(int x, int y, int z) {
        return this.states[y << 8 | z << 4 | x];
    }

    public void func_186013_a(int x, int y, int z, IBlockState state) {
        this.states[y << 8 | z << 4 | x] = state;
    }

    public void func_186019_a(byte[] blockIds, NibbleArray idExtension, NibbleArray blockMetadata) {
    }

    /**
     * This stub always returns 0, while the game returns the byte count that the packet write
     * produces.
     */
    public int func_186018_a() {
        return 0;
    }

    public void func_186009_b(PacketBuffer buf) {
    }

    public void func_186010_a(PacketBuffer buf) {
    }
}
