/*
 * Answers IBlockAccess queries for blocks, light, biome, tile entities and side solidity by
 * reading chunks that ChunkHelper finds through this view. The World is read only for its
 * sky-light flag and its world type. Four of the position queries bound y to 0 up to height before
 * any chunk lookup. Those four, and the biome query, return a fixed answer when y is out of range
 * or no chunk is found, so callers never see a null chunk.
 */
package miteren;

import net.minecraft.block.state.IBlockState;
import net.minecraft.init.Biomes;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;
import net.minecraft.world.WorldType;
import net.minecraft.world.biome.Biome;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.Chunk.EnumCreateEntityType;

final class BlockAccessView implements IBlockAccess {
    /**
     * Used only for the sky-light check in the light query and for the world type.
     */
    private World world;
    /**
     * The number of block rows covered: the cache height shifted left by BitConstants.SHIFT. Valid
     * y runs from 0 to height - 1.
     */
    public final int height;
    public final ChunkColumnCache chunkCache;

    @Override
    public final TileEntity func_175625_s(BlockPos blockPos) {
        return ChunkHelper.getTileEntity(this, blockPos, EnumCreateEntityType.CHECK);
    }

    @Override
    public final Biome func_180494_b(BlockPos blockPos) {
        // With no chunk found at the position, the fixed Biomes.field_76772_c is returned instead
        // of null.
        Chunk chunk;
        return (chunk = ChunkHelper.getChunk(this, blockPos)) == null
                ? Biomes.field_76772_c
                : chunk.func_177411_a(blockPos, chunk.func_177412_p().func_72959_q());
    }

    public BlockAccessView(World world, ChunkColumnCache chunkColumnCache) {
        this.chunkCache = chunkColumnCache;
        this.world = world;
        this.height = chunkColumnCache.height << BitConstants.SHIFT;
    }

    @Override
    public final boolean func_175623_d(BlockPos blockPos) {
        Chunk chunk;
        IBlockState iBlockState;
        // True for any y outside 0..height-1 and wherever no chunk is found, so space with no
        // chunk counts as empty. The conditions short-circuit in order: the chunk is fetched only
        // for a valid y, and the block's own isAir check runs only when the state is not the
        // shared airState, which is compared by identity.
        return (blockPos.func_177956_o() < 0) || (blockPos.func_177956_o() >= this.height) || (chunk = ChunkHelper.getChunk(this, blockPos)) == null || (iBlockState = chunk.func_177435_g(blockPos)) == BlockStates.airState || iBlockState.func_177230_c().isAir(iBlockState, this, blockPos);
    }

    // packed as sky light << 20 | block light << 4
    @Override
    public final int func_175626_b(BlockPos blockPos, int i) {
        // The caller passes i as a floor for block light: each branch raises it with Math.max and
        // never lowers it.
        int x = blockPos.func_177958_n();
        int y = blockPos.func_177956_o();
        int z = blockPos.func_177952_p();
        boolean hasSkyLight = this.world.field_73011_w.func_191066_m();
        Chunk chunk;
        int skyLight;
        if (y >= 0 && y < this.height && (chunk = ChunkHelper.getChunk(this, x, z)) != null) {
            // When the block at x, y, z fails this test, the light stored at that block itself is
            // read.
            if (!chunk.func_186032_a(x, y, z).func_185916_f()) {
                // These are chunk-local coordinates 0..15; for example x = -3 gives 13.
                int localX = x & 15;
                int localZ = z & 15;
                // In a world without sky light, sky light is 0 here.
                skyLight = hasSkyLight ? ChunkHelper.getLight(chunk, localX, y, localZ, true) : 0;
                i = Math.max(ChunkHelper.getLight(chunk, localX, y, localZ, false), i);
            } else {
                // take the brightest light of the neighbouring blocks
                skyLight = 0;
                EnumFacing[] facings = EnumFacing.field_82609_l;
                int facingsCount = facings.length;
                for (int index = 0; index < facingsCount; index++) {
                    EnumFacing enumFacing = facings[index];
                    // DOWN is skipped on the bottom row and UP on the top row, so neighborY stays
                    // inside 0..height-1.
                    if ((enumFacing != EnumFacing.DOWN || y != 0) && (enumFacing != EnumFacing.UP || y != this.height - 1)) {
                        int neighborX = x + enumFacing.func_82601_c();
                        int neighborY = y + enumFacing.func_96559_d();
                        int neighborZ = z + enumFacing.func_82599_e();
                        Chunk neighborChunk;
                        // A neighbour whose chunk is not found adds nothing, leaving skyLight and
                        // i as they were.
                        if ((neighborChunk = ChunkHelper.getChunk(this, neighborX, neighborZ)) != null) {
                            // Masked only after the chunk lookup, which needs world coordinates;
                            // getLight takes chunk-local ones.
                            neighborX &= 15;
                            neighborZ &= 15;
                            if (hasSkyLight) {
                                skyLight = Math.max(skyLight, ChunkHelper.getLight(neighborChunk, neighborX, neighborY, neighborZ, true));
                            }
                            i = Math.max(i, ChunkHelper.getLight(neighborChunk, neighborX, neighborY, neighborZ, false));
                        }
                    }
                }
            }
        } else {
            // Out of range or no chunk: full sky light of 15 where the world has sky, and block
            // light stays at the caller's i.
            skyLight = hasSkyLight ? 15 : 0;
        }
        // For example, sky 15 and block 7 give 15 << 20 | 7 << 4 = 15728640 + 112 = 15728752.
        return skyLight << 20 | i << 4;
    }

    @Override
    public final int func_175627_a(BlockPos blockPos, EnumFacing enumFacing) {
        int i;
        if (blockPos.func_177956_o() >= 0 && blockPos.func_177956_o() < this.height) {
            Chunk chunk;
            IBlockState iBlockState;
            // Air and out-of-range positions give 0 without asking the block; otherwise the
            // state's own func_185893_b gives the value for this side.
            if ((chunk = ChunkHelper.getChunk(this, blockPos)) != null && (iBlockState = chunk.func_177435_g(blockPos)) != BlockStates.airState) {
                i = iBlockState.func_185893_b(this, blockPos, enumFacing);
            } else {
                i = 0;
            }
        } else {
            i = 0;
        }
        return i;
    }

    @Override
    public final WorldType func_175624_G() {
        return this.world.func_175624_G();
    }

    @Override
    public final boolean isSideSolid(BlockPos blockPos, EnumFacing enumFacing, boolean defaultValue) {
        boolean solid;
        if (blockPos.func_177956_o() >= 0 && blockPos.func_177956_o() < this.height) {
            Chunk chunk;
            // Air gets no shortcut here: the state itself answers. defaultValue is used only when
            // y is out of range or no chunk is found.
            solid = (chunk = ChunkHelper.getChunk(this, blockPos)) != null
                    ? chunk.func_177435_g(blockPos).isSideSolid(this, blockPos, enumFacing)
                    : defaultValue;
        } else {
            solid = defaultValue;
        }
        return solid;
    }

    @Override
    public final IBlockState func_180495_p(BlockPos blockPos) {
        // The position is unpacked into x, y, z; any range check and fallback for this lookup
        // belong to ChunkHelper.
        return ChunkHelper.getBlockState(this, blockPos.func_177958_n(), blockPos.func_177956_o(), blockPos.func_177952_p());
    }
}
