package miteren;

import net.minecraft.block.state.IBlockState;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;
import net.minecraft.world.WorldType;
import net.minecraft.world.biome.Biome;
import net.minecraft.world.chunk.Chunk;

/**
 * 3x3 window of chunks around a centre chunk for the light engine. The centre sits in slot 4; the
 * other slots are filled on first use by PropertyUtil.getChunk. Block states are read through the
 * window, everything else through the world.
 */
public final class NeighborChunks implements IBlockAccess {
    // Marks a slot whose chunk is known to be absent; null serves, as a null slot is looked up again.
    public static final Chunk missing = null;

    public final World world;

    public final int minChunkX;

    public final int minChunkZ;

    public final Chunk[] chunks = new Chunk[9];

    public NeighborChunks(Chunk center) {
        this.world = center.func_177412_p();
        this.minChunkX = center.field_76635_g - 1;
        this.minChunkZ = center.field_76647_h - 1;
        this.chunks[4] = center;
    }

    @Override
    public IBlockState func_180495_p(BlockPos pos) {
        return PropertyUtil.getBlockState(this, pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p());
    }

    @Override
    public TileEntity func_175625_s(BlockPos pos) {
        return world.func_175625_s(pos);
    }

    @Override
    public int func_175626_b(BlockPos pos, int lightValue) {
        return world.func_175626_b(pos, lightValue);
    }

    @Override
    public boolean func_175623_d(BlockPos pos) {
        return world.func_175623_d(pos);
    }

    @Override
    public Biome func_180494_b(BlockPos pos) {
        return world.func_180494_b(pos);
    }

    @Override
    public int func_175627_a(BlockPos pos, EnumFacing direction) {
        return world.func_175627_a(pos, direction);
    }

    @Override
    public WorldType func_175624_G() {
        return world.func_175624_G();
    }

    @Override
    public boolean isSideSolid(BlockPos pos, EnumFacing side, boolean defaultValue) {
        return world.isSideSolid(pos, side, defaultValue);
    }
}
