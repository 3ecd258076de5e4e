// Stand-in for the game's net.minecraft.block.Block: only the members miteren calls.
package net.minecraft.block;

import java.util.List;
import net.minecraft.block.material.EnumPushReaction;
import net.minecraft.block.material.MapColor;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.state.BlockFaceShape;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.BlockRenderLayer;
import net.minecraft.util.EnumBlockRenderType;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.Mirror;
import net.minecraft.util.ObjectIntIdentityMap;
import net.minecraft.util.Rotation;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;

public class Block {
    public static final ObjectIntIdentityMap<IBlockState> field_176229_d = new ObjectIntIdentityMap<IBlockState>();

    protected BlockStateContainer field_176227_L;
    private IBlockState field_176228_M;

    public Block() {
        this.field_176227_L = this.func_180661_e();
        this.field_176228_M = this.field_176227_L.func_177619_a().get(0);
    }

    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, new IProperty[0]);
    }

    public BlockStateContainer func_176194_O() {
        return this.field_176227_L;
    }

    public IBlockState func_176223_P() {
        return this.field_176228_M;
    }

    /**
     * Most methods below return null, false or zero, or do nothing, for any state and place,
     * whereas the game's Block works most of them out from its settings and the state; code that
     * reads them through a state sees only these fixed values.
     */
    public Material func_149688_o(IBlockState state) {
        return null;
    }

    public boolean func_149686_d(IBlockState state) {
        return false;
    }

    public int func_149717_k(IBlockState state) {
        return 0;
    }

    public int func_180641_l(IBlockState state, World world, BlockPos pos) {
        return 0;
    }

    public int func_149750_m(IBlockState state) {
        return 0;
    }

    public float func_185485_f(IBlockState state) {
        return 0.0F;
    }

    public float func_180647_a(IBlockState state, EntityPlayer entityPlayer, World world, BlockPos pos) {
        return 0.0F;
    }

    public float func_176195_g(IBlockState state, World world, BlockPos pos) {
        return 0.0F;
    }

    public boolean func_149744_f(IBlockState state) {
        return false;
    }

    public boolean func_149730_j(IBlockState state) {
        return false;
    }

    public Vec3d func_190949_e(IBlockState state, IBlockAccess iBlockAccess, BlockPos pos) {
        return null;
    }

    public boolean func_149710_n(IBlockState state) {
        return false;
    }

    public boolean func_185481_k(IBlockState state) {
        return false;
    }

    public MapColor func_180659_g(IBlockState state, IBlockAccess iBlockAccess, BlockPos pos) {
        return null;
    }

    public IBlockState func_185471_a(IBlockState state, Mirror mirror) {
        return null;
    }

    public IBlockState func_185499_a(IBlockState state, Rotation rotation) {
        return null;
    }

    public boolean func_149662_c(IBlockState state) {
        return false;
    }

    public boolean func_149721_r(IBlockState state) {
        return false;
    }

    public boolean func_149740_M(IBlockState state) {
        return false;
    }

    public EnumBlockRenderType func_149645_b(IBlockState state) {
        return null;
    }

    public void func_189540_a(IBlockState state, World world, BlockPos pos, Block block, BlockPos pos2) {
    }

    public boolean func_176214_u(IBlockState state) {
        return false;
    }

    public boolean func_189872_a(IBlockState state, Entity entity) {
        return false;
    }

    public boolean func_149637_q(IBlockState state) {
        return false;
    }

    public int func_180656_a(IBlockState state, IBlockAccess iBlockAccess, BlockPos pos, EnumFacing enumFacing) {
        return 0;
    }

    public boolean func_176225_a(IBlockState state, IBlockAccess iBlockAccess, BlockPos pos, EnumFacing enumFacing) {
        return false;
    }

    public boolean func_149751_l(IBlockState state) {
        return false;
    }

    public int func_176211_b(IBlockState state, IBlockAccess iBlockAccess, BlockPos pos, EnumFacing enumFacing) {
        return 0;
    }

    public int func_185484_c(IBlockState state, IBlockAccess iBlockAccess, BlockPos pos) {
        return 0;
    }

    public IBlockState func_176221_a(IBlockState state, IBlockAccess iBlockAccess, BlockPos pos) {
        return null;
    }

    public AxisAlignedBB func_185496_a(IBlockState state, IBlockAccess iBlockAccess, BlockPos pos) {
        return null;
    }

    public AxisAlignedBB func_180640_a(IBlockState state, World world, BlockPos pos) {
        return null;
    }

    public void func_185477_a(IBlockState state, World world, BlockPos pos, AxisAlignedBB axisAlignedBB, List list, Entity entity, boolean bl) {
    }

    public AxisAlignedBB func_180646_a(IBlockState state, IBlockAccess iBlockAccess, BlockPos pos) {
        return null;
    }

    public boolean func_189539_a(IBlockState state, World world, BlockPos pos, int n, int n2) {
        return false;
    }

    public EnumPushReaction func_149656_h(IBlockState state) {
        return null;
    }

    public BlockFaceShape func_193383_a(IBlockAccess iBlockAccess, IBlockState state, BlockPos pos, EnumFacing enumFacing) {
        return null;
    }

    /**
     * Always 0 in this stub; Forge's Block returns the state's own light opacity, and for
     * getLightValue below, the state's light value.
     */
    public int getLightOpacity(IBlockState state, IBlockAccess iBlockAccess, BlockPos pos) {
        return 0;
    }

    public int getLightValue(IBlockState state, IBlockAccess iBlockAccess, BlockPos pos) {
        return 0;
    }

    public boolean doesSideBlockRendering(IBlockState state, IBlockAccess iBlockAccess, BlockPos pos, EnumFacing enumFacing) {
        return false;
    }

    public boolean doesSideBlockChestOpening(IBlockState state, IBlockAccess iBlockAccess, BlockPos pos, EnumFacing enumFacing) {
        return false;
    }

    public boolean isSideSolid(IBlockState state, IBlockAccess iBlockAccess, BlockPos pos, EnumFacing enumFacing) {
        return false;
    }

    public boolean func_190946_v(IBlockState state) {
        return false;
    }

    public RayTraceResult func_180636_a(IBlockState state, World world, BlockPos pos, Vec3d start, Vec3d end) {
        return null;
    }

    public BlockRenderLayer func_180664_m() {
        return BlockRenderLayer.SOLID;
    }

    public boolean canRenderInLayer(IBlockState state, BlockRenderLayer layer) {
        return this.func_180664_m() == layer;
    }

    /**
     * Always false in this stub; Forge's Block answers whether the state's material is air.
     */
    public boolean isAir(IBlockState state, IBlockAccess world, BlockPos pos) {
        return false;
    }
}
