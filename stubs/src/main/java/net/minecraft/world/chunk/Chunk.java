// Stand-in for the game's net.minecraft.world.chunk.Chunk: only the members miteren calls.
package net.minecraft.world.chunk;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.init.Blocks;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.ClassInheritanceMultiMap;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.biome.Biome;
import net.minecraft.world.biome.BiomeProvider;
import net.minecraft.world.chunk.storage.ExtendedBlockStorage;

public class Chunk {
    public final int field_76635_g;
    public final int field_76647_h;
    private final World field_76637_e;
    private final ExtendedBlockStorage[] field_76652_q = new ExtendedBlockStorage[16];
    private final int[] field_76634_f = new int[256];
    private final int[] field_76638_b = new int[256];
    private int field_82912_p;
    private boolean field_76650_s;
    private final Map<BlockPos, TileEntity> field_150816_i = new HashMap<BlockPos, TileEntity>();
    private final ClassInheritanceMultiMap<Entity>[] field_76645_j;
    private boolean field_76646_k;
    private boolean field_150814_l;
    private boolean field_150815_m;
    private boolean field_76643_l;
    private long field_111204_q;

    @SuppressWarnings("unchecked")
    public Chunk(World world, int x, int z) {
        this.field_76637_e = world;
        this.field_76635_g = x;
        this.field_76647_h = z;
        this.field_76645_j = (ClassInheritanceMultiMap<Entity>[]) new ClassInheritanceMultiMap[16];
        for (int i = 0; i < this.field_76645_j.length; ++i) {
            this.field_76645_j[i] = new ClassInheritanceMultiMap<Entity>(Entity.class);
        }
    }

    public World func_177412_p() {
        return this.field_76637_e;
    }

    public ExtendedBlockStorage[] func_76587_i() {
        return this.field_76652_q;
    }

    public int[] func_177445_q() {
        return this.field_76634_f;
    }

    public int func_76611_b(int x, int z) {
        return this.field_76634_f[z << 4 | x];
    }

    public int func_177442_v() {
        return this.field_82912_p;
    }

    public IBlockState func_186032_a(int x, int y, int z) {
        if (y >= 0 && y >> 4 < this.field_76652_q.length) {
            ExtendedBlockStorage storage = this.field_76652_q[y >> 4];
            if (storage != null) {
                return storage.func_177485_a(x & 15, y & 15, z & 15);
            }
        }
        return Blocks.field_150350_a.func_176223_P();
    }

    public IBlockState func_177435_g(BlockPos pos) {
        return this.func_186032_a(pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p());
    }

    public TileEntity func_177424_a(BlockPos pos, Chunk.EnumCreateEntityType type) {
        // This stub ignores the type. The game's Chunk also drops an invalid tile entity and
        // returns null, and can create a tile entity when asked.
        return this.field_150816_i.get(pos);
    }

    public Map<BlockPos, TileEntity> func_177434_r() {
        return this.field_150816_i;
    }

    public ClassInheritanceMultiMap<Entity>[] func_177429_s() {
        return this.field_76645_j;
    }

    public Biome func_177411_a(BlockPos pos, BiomeProvider provider) {
        // This stub returns null, while the game's Chunk reads the biome from its per-column array
        // and, where that is unset, asks the provider and stores the answer.
        return null;
    }

    public boolean func_177419_t() {
        return this.field_150814_l;
    }

    public void func_177421_e(boolean lightPopulated) {
        this.field_150815_m = lightPopulated;
    }

    public boolean func_177423_u() {
        return this.field_150815_m;
    }

    public void func_177446_d(boolean terrainPopulated) {
        this.field_150814_l = terrainPopulated;
    }

    public void func_177427_f(boolean modified) {
        this.field_76643_l = modified;
    }

    public boolean func_186035_j() {
        return this.field_76646_k;
    }

    public long func_177416_w() {
        return this.field_111204_q;
    }

    public static enum EnumCreateEntityType {
        CHECK
    }
}
