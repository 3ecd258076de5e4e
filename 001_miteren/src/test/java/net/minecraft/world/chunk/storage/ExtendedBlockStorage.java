// Test double for the game's net.minecraft.world.chunk.storage.ExtendedBlockStorage in its transformed form:
// the constructor redirect makes `new BlockStateContainer()` a call of miteren.CoreHooks.createBlockStateContainer(this),
// so every section, also one the light engine creates, holds a miteren.BlockStateStorage. Found before the plain
// stand-in of stubs/ on the test class path.
package net.minecraft.world.chunk.storage;

import miteren.CoreHooks;
import net.minecraft.block.state.IBlockState;
import net.minecraft.world.chunk.BlockStateContainer;
import net.minecraft.world.chunk.NibbleArray;

public class ExtendedBlockStorage {
    private final BlockStateContainer field_177488_d;
    private NibbleArray field_76679_g;
    private NibbleArray field_76685_h;

    public ExtendedBlockStorage(int y, boolean storeSkylight) {
        this.field_177488_d = CoreHooks.createBlockStateContainer(this);
        this.field_76679_g = new NibbleArray();
        if (storeSkylight) {
            this.field_76685_h = new NibbleArray();
        }
    }

    public IBlockState func_177485_a(int x, int y, int z) {
        return this.field_177488_d.func_186016_a(x, y, z);
    }

    public BlockStateContainer func_186049_g() {
        return this.field_177488_d;
    }

    public void func_76657_c(int x, int y, int z, int value) {
        this.field_76685_h.func_177482_a(y << 8 | z << 4 | x, value);
    }

    public int func_76670_c(int x, int y, int z) {
        return this.field_76685_h.func_177480_a(y << 8 | z << 4 | x);
    }

    public void func_76677_d(int x, int y, int z, int value) {
        this.field_76679_g.func_177482_a(y << 8 | z << 4 | x, value);
    }

    public int func_76674_d(int x, int y, int z) {
        return this.field_76679_g.func_177480_a(y << 8 | z << 4 | x);
    }

    public NibbleArray func_76661_k() {
        return this.field_76679_g;
    }

    public NibbleArray func_76671_l() {
        return this.field_76685_h;
    }
}
