// Stand-in for the game's net.minecraft.block.state.BlockStateContainer: only the members miteren calls.
package net.minecraft.block.state;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.HashBasedTable;
import com.google.common.collect.ImmutableTable;
import com.google.common.collect.Lists;
import com.google.common.collect.Table;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.block.Block;
import net.minecraft.block.material.EnumPushReaction;
import net.minecraft.block.material.MapColor;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.IProperty;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.EnumBlockRenderType;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.Mirror;
import net.minecraft.util.Rotation;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;

public class BlockStateContainer {
    private final List<IProperty<?>> field_177624_d;
    private ImmutableList<IBlockState> field_177625_e = ImmutableList.of();

    // Read by miteren's state tables, which the packed states stand in for (not joined); declared here so that
    // miteren's code compiles.
    public Map FCi;

    public BlockStateContainer(Block block, IProperty<?>... properties) {
        this(block, properties, null);
    }

    // Forge's constructor (the last argument holds the unlisted properties); builds every
    // combination of values and then each state's table.
    protected BlockStateContainer(Block block, IProperty<?>[] properties, ImmutableMap unlistedProperties) {
        // Properties are sorted by name as in the game, but this stub checks no names and keeps
        // both of two properties with the same name; the game's container rejects names that break
        // its naming pattern and keys properties by name.
        List<IProperty<?>> sorted = new ArrayList<IProperty<?>>(Arrays.asList(properties));
        Collections.sort(sorted, new Comparator<IProperty<?>>() {
            @Override
            public int compare(IProperty<?> a, IProperty<?> b) {
                return a.func_177701_a().compareTo(b.func_177701_a());
            }
        });
        this.field_177624_d = Collections.unmodifiableList(sorted);
        List<List<Comparable<?>>> values = new ArrayList<List<Comparable<?>>>();
        for (IProperty<?> property : sorted) {
            values.add(new ArrayList<Comparable<?>>(property.func_177700_c()));
        }
        Map<Map<IProperty<?>, Comparable<?>>, StateImplementation> byValues = new LinkedHashMap<Map<IProperty<?>, Comparable<?>>, StateImplementation>();
        List<IBlockState> states = new ArrayList<IBlockState>();
        for (List<Comparable<?>> combination : Lists.cartesianProduct(values)) {
            Map<IProperty<?>, Comparable<?>> map = new LinkedHashMap<IProperty<?>, Comparable<?>>();
            for (int i = 0; i < sorted.size(); ++i) {
                map.put(sorted.get(i), combination.get(i));
            }
            // Every state is a plain StateImplementation here; Forge's container builds states
            // through an overridable factory method, which this stub lacks, so a subclass cannot
            // supply its own state type.
            StateImplementation state = new StateImplementation(block, ImmutableMap.copyOf(map));
            byValues.put(map, state);
            states.add(state);
        }
        for (StateImplementation state : byValues.values()) {
            state.func_177235_a(byValues);
        }
        this.field_177625_e = ImmutableList.copyOf(states);
    }

    public ImmutableList<IBlockState> func_177619_a() {
        return this.field_177625_e;
    }

    public Collection<IProperty<?>> func_177623_d() {
        return this.field_177624_d;
    }

    public static class StateImplementation extends BlockStateBase {
        private final Block field_177239_a;
        private final ImmutableMap<IProperty<?>, Comparable<?>> field_177237_b;
        // Private in the game; public here so that miteren's code can write it.
        public ImmutableTable<IProperty<?>, Comparable<?>, IBlockState> field_177238_c;

        protected StateImplementation(Block block, ImmutableMap<IProperty<?>, Comparable<?>> properties) {
            this.field_177239_a = block;
            this.field_177237_b = properties;
        }

        public void func_177235_a(Map<Map<IProperty<?>, Comparable<?>>, StateImplementation> map) {
            if (this.field_177238_c != null) {
                throw new IllegalStateException();
            }
            Table<IProperty<?>, Comparable<?>, IBlockState> table = HashBasedTable.create();
            for (Map.Entry<IProperty<?>, Comparable<?>> entry : this.field_177237_b.entrySet()) {
                IProperty<?> property = entry.getKey();
                for (Comparable<?> value : property.func_177700_c()) {
                    if (value != entry.getValue()) {
                        Map<IProperty<?>, Comparable<?>> key = new HashMap<IProperty<?>, Comparable<?>>(this.field_177237_b);
                        key.put(property, value);
                        table.put(property, value, map.get(key));
                    }
                }
            }
            this.field_177238_c = ImmutableTable.copyOf(table);
        }

        @Override
        public Collection<IProperty<?>> func_177227_a() {
            return this.field_177237_b.keySet();
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T extends Comparable<T>> T func_177229_b(IProperty<T> property) {
            Comparable<?> value = this.field_177237_b.get(property);
            if (value == null) {
                throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + this.field_177239_a);
            }
            return (T) value;
        }

        @Override
        public <T extends Comparable<T>, V extends T> IBlockState func_177226_a(IProperty<T> property, V value) {
            Comparable<?> current = this.field_177237_b.get(property);
            if (current == null) {
                throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + this.field_177239_a);
            } else if (current == value) {
                return this;
            }
            IBlockState state = this.field_177238_c.get(property, value);
            if (state == null) {
                throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on block " + this.field_177239_a);
            }
            return state;
        }

        @Override
        public ImmutableMap<IProperty<?>, Comparable<?>> func_177228_b() {
            return this.field_177237_b;
        }

        @Override
        public Block func_177230_c() {
            return this.field_177239_a;
        }

        @Override
        public Material func_185904_a() {
            return this.field_177239_a.func_149688_o(this);
        }

        @Override
        public boolean func_185917_h() {
            return this.field_177239_a.func_149686_d(this);
        }

        @Override
        public int func_185891_c() {
            return this.field_177239_a.func_149717_k(this);
        }

        @Override
        public int func_185888_a(World world, BlockPos pos) {
            return this.field_177239_a.func_180641_l(this, world, pos);
        }

        @Override
        public int func_185906_d() {
            return this.field_177239_a.func_149750_m(this);
        }

        @Override
        public float func_185892_j() {
            return this.field_177239_a.func_185485_f(this);
        }

        @Override
        public float func_185903_a(EntityPlayer entityPlayer, World world, BlockPos pos) {
            return this.field_177239_a.func_180647_a(this, entityPlayer, world, pos);
        }

        @Override
        public float func_185887_b(World world, BlockPos pos) {
            return this.field_177239_a.func_176195_g(this, world, pos);
        }

        @Override
        public boolean func_185897_m() {
            return this.field_177239_a.func_149744_f(this);
        }

        @Override
        public boolean func_185913_b() {
            return this.field_177239_a.func_149730_j(this);
        }

        @Override
        public Vec3d func_191059_e(IBlockAccess iBlockAccess, BlockPos pos) {
            return this.field_177239_a.func_190949_e(this, iBlockAccess, pos);
        }

        @Override
        public boolean func_185916_f() {
            return this.field_177239_a.func_149710_n(this);
        }

        @Override
        public boolean func_185896_q() {
            return this.field_177239_a.func_185481_k(this);
        }

        @Override
        public MapColor func_185909_g(IBlockAccess iBlockAccess, BlockPos pos) {
            return this.field_177239_a.func_180659_g(this, iBlockAccess, pos);
        }

        @Override
        public IBlockState func_185902_a(Mirror mirror) {
            return this.field_177239_a.func_185471_a(this, mirror);
        }

        @Override
        public IBlockState func_185907_a(Rotation rotation) {
            return this.field_177239_a.func_185499_a(this, rotation);
        }

        @Override
        public boolean func_185914_p() {
            return this.field_177239_a.func_149662_c(this);
        }

        @Override
        public boolean func_185915_l() {
            return this.field_177239_a.func_149721_r(this);
        }

        @Override
        public boolean func_185912_n() {
            return this.field_177239_a.func_149740_M(this);
        }

        @Override
        public EnumBlockRenderType func_185901_i() {
            return this.field_177239_a.func_149645_b(this);
        }

        @Override
        public void func_189546_a(World world, BlockPos pos, Block block, BlockPos pos2) {
            this.field_177239_a.func_189540_a(this, world, pos, block, pos2);
        }

        @Override
        public boolean func_191058_s() {
            return this.field_177239_a.func_176214_u(this);
        }

        @Override
        public boolean func_189884_a(Entity entity) {
            return this.field_177239_a.func_189872_a(this, entity);
        }

        @Override
        public boolean func_185898_k() {
            return this.field_177239_a.func_149637_q(this);
        }

        @Override
        public int func_185911_a(IBlockAccess iBlockAccess, BlockPos pos, EnumFacing enumFacing) {
            return this.field_177239_a.func_180656_a(this, iBlockAccess, pos, enumFacing);
        }

        @Override
        public boolean func_185894_c(IBlockAccess iBlockAccess, BlockPos pos, EnumFacing enumFacing) {
            return this.field_177239_a.func_176225_a(this, iBlockAccess, pos, enumFacing);
        }

        @Override
        public boolean func_185895_e() {
            return this.field_177239_a.func_149751_l(this);
        }

        @Override
        public int func_185893_b(IBlockAccess iBlockAccess, BlockPos pos, EnumFacing enumFacing) {
            return this.field_177239_a.func_176211_b(this, iBlockAccess, pos, enumFacing);
        }

        @Override
        public int func_185889_a(IBlockAccess iBlockAccess, BlockPos pos) {
            return this.field_177239_a.func_185484_c(this, iBlockAccess, pos);
        }

        @Override
        public IBlockState func_185899_b(IBlockAccess iBlockAccess, BlockPos pos) {
            return this.field_177239_a.func_176221_a(this, iBlockAccess, pos);
        }

        @Override
        public AxisAlignedBB func_185900_c(IBlockAccess iBlockAccess, BlockPos pos) {
            return this.field_177239_a.func_185496_a(this, iBlockAccess, pos);
        }

        @Override
        public AxisAlignedBB func_185918_c(World world, BlockPos pos) {
            return this.field_177239_a.func_180640_a(this, world, pos);
        }

        @Override
        public void func_185908_a(World world, BlockPos pos, AxisAlignedBB axisAlignedBB, List list, Entity entity, boolean bl) {
            this.field_177239_a.func_185477_a(this, world, pos, axisAlignedBB, list, entity, bl);
        }

        @Override
        public AxisAlignedBB func_185890_d(IBlockAccess iBlockAccess, BlockPos pos) {
            return this.field_177239_a.func_180646_a(this, iBlockAccess, pos);
        }

        @Override
        public boolean func_189547_a(World world, BlockPos pos, int n, int n2) {
            return this.field_177239_a.func_189539_a(this, world, pos, n, n2);
        }

        @Override
        public EnumPushReaction func_185905_o() {
            return this.field_177239_a.func_149656_h(this);
        }

        @Override
        public BlockFaceShape func_193401_d(IBlockAccess iBlockAccess, BlockPos pos, EnumFacing enumFacing) {
            return this.field_177239_a.func_193383_a(iBlockAccess, this, pos, enumFacing);
        }

        @Override
        public int getLightOpacity(IBlockAccess iBlockAccess, BlockPos pos) {
            return this.field_177239_a.getLightOpacity(this, iBlockAccess, pos);
        }

        @Override
        public int getLightValue(IBlockAccess iBlockAccess, BlockPos pos) {
            return this.field_177239_a.getLightValue(this, iBlockAccess, pos);
        }

        @Override
        public boolean doesSideBlockRendering(IBlockAccess iBlockAccess, BlockPos pos, EnumFacing enumFacing) {
            return this.field_177239_a.doesSideBlockRendering(this, iBlockAccess, pos, enumFacing);
        }

        @Override
        public boolean doesSideBlockChestOpening(IBlockAccess iBlockAccess, BlockPos pos, EnumFacing enumFacing) {
            return this.field_177239_a.doesSideBlockChestOpening(this, iBlockAccess, pos, enumFacing);
        }

        @Override
        public boolean isSideSolid(IBlockAccess iBlockAccess, BlockPos pos, EnumFacing enumFacing) {
            return this.field_177239_a.isSideSolid(this, iBlockAccess, pos, enumFacing);
        }
    }
}
