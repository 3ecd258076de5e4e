// Stand-in for the game's net.minecraft.world.World: only the members miteren calls.
package net.minecraft.world;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.biome.Biome;
import net.minecraft.world.biome.BiomeProvider;
import net.minecraft.world.border.WorldBorder;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.IChunkProvider;

public abstract class World implements IBlockAccess {
    public static double MAX_ENTITY_RADIUS = 2.0D;

    public final List<Entity> field_72996_f = new ArrayList<Entity>();
    public final List<TileEntity> field_175730_i = new ArrayList<TileEntity>();
    public final List<Entity> field_73007_j = new ArrayList<Entity>();
    public boolean field_72995_K;
    public WorldProvider field_73011_w;
    protected IChunkProvider field_73020_y;
    private WorldBorder field_175728_M = new WorldBorder();

    public IChunkProvider func_72863_F() {
        return this.field_73020_y;
    }

    public Chunk func_72964_e(int chunkX, int chunkZ) {
        return this.field_73020_y.func_186026_b(chunkX, chunkZ);
    }

    public WorldBorder func_175723_af() {
        return this.field_175728_M;
    }

    public boolean func_191503_g(Entity entity) {
        return true;
    }

    public void func_147458_c(int x1, int y1, int z1, int x2, int y2, int z2) {
    }

    public void func_184138_a(BlockPos pos, IBlockState oldState, IBlockState newState, int flags) {
    }

    public int func_72800_K() {
        return 256;
    }

    public void func_72954_a(IWorldEventListener listener) {
    }

    public void func_72848_b(IWorldEventListener listener) {
    }

    public EnumDifficulty func_175659_aa() {
        return null;
    }

    public long func_72820_D() {
        return 0L;
    }

    public float func_130001_d() {
        return 0.0F;
    }

    public BiomeProvider func_72959_q() {
        return null;
    }

    @Override
    public TileEntity func_175625_s(BlockPos pos) {
        return null;
    }

    @Override
    public int func_175626_b(BlockPos pos, int lightValue) {
        return 0;
    }

    @Override
    public IBlockState func_180495_p(BlockPos pos) {
        // This stub returns null, while the game's World returns the chunk's block state at the
        // position, or air above or below the build height.
        return null;
    }

    @Override
    public boolean func_175623_d(BlockPos pos) {
        return false;
    }

    @Override
    public Biome func_180494_b(BlockPos pos) {
        return null;
    }

    @Override
    public int func_175627_a(BlockPos pos, EnumFacing direction) {
        return 0;
    }

    @Override
    public WorldType func_175624_G() {
        return null;
    }

    @Override
    public boolean isSideSolid(BlockPos pos, EnumFacing side, boolean _default) {
        // This stub always returns the default, while the game's World does so only for invalid
        // positions or missing or empty chunks and otherwise asks the block.
        return _default;
    }
}
