// Stand-in for the game's net.minecraft.block.state.IBlockState: only the members miteren calls.
package net.minecraft.block.state;

import com.google.common.collect.ImmutableMap;
import java.util.Collection;
import java.util.List;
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

/**
 * Declares the block-state methods as plain abstract methods of one interface. The game's
 * IBlockState gets most of these methods by extending IBlockBehaviors and IBlockProperties, but
 * this stub extends neither and declares them all itself.
 */
public interface IBlockState {
    Collection<IProperty<?>> func_177227_a();

    <T extends Comparable<T>> T func_177229_b(IProperty<T> property);

    <T extends Comparable<T>, V extends T> IBlockState func_177226_a(IProperty<T> property, V value);

    ImmutableMap<IProperty<?>, Comparable<?>> func_177228_b();

    Block func_177230_c();

    Material func_185904_a();

    boolean func_185917_h();

    int func_185891_c();

    int func_185888_a(World world, BlockPos pos);

    int func_185906_d();

    float func_185892_j();

    float func_185903_a(EntityPlayer entityPlayer, World world, BlockPos pos);

    float func_185887_b(World world, BlockPos pos);

    boolean func_185897_m();

    boolean func_185913_b();

    Vec3d func_191059_e(IBlockAccess iBlockAccess, BlockPos pos);

    boolean func_185916_f();

    boolean func_185896_q();

    MapColor func_185909_g(IBlockAccess iBlockAccess, BlockPos pos);

    IBlockState func_185902_a(Mirror mirror);

    IBlockState func_185907_a(Rotation rotation);

    boolean func_185914_p();

    boolean func_185915_l();

    boolean func_185912_n();

    EnumBlockRenderType func_185901_i();

    void func_189546_a(World world, BlockPos pos, Block block, BlockPos pos2);

    boolean func_191058_s();

    boolean func_189884_a(Entity entity);

    boolean func_185898_k();

    int func_185911_a(IBlockAccess iBlockAccess, BlockPos pos, EnumFacing enumFacing);

    boolean func_185894_c(IBlockAccess iBlockAccess, BlockPos pos, EnumFacing enumFacing);

    boolean func_185895_e();

    int func_185893_b(IBlockAccess iBlockAccess, BlockPos pos, EnumFacing enumFacing);

    int func_185889_a(IBlockAccess iBlockAccess, BlockPos pos);

    IBlockState func_185899_b(IBlockAccess iBlockAccess, BlockPos pos);

    AxisAlignedBB func_185900_c(IBlockAccess iBlockAccess, BlockPos pos);

    AxisAlignedBB func_185918_c(World world, BlockPos pos);

    void func_185908_a(World world, BlockPos pos, AxisAlignedBB axisAlignedBB, List list, Entity entity, boolean bl);

    AxisAlignedBB func_185890_d(IBlockAccess iBlockAccess, BlockPos pos);

    boolean func_189547_a(World world, BlockPos pos, int n, int n2);

    EnumPushReaction func_185905_o();

    BlockFaceShape func_193401_d(IBlockAccess iBlockAccess, BlockPos pos, EnumFacing enumFacing);

    int getLightOpacity(IBlockAccess iBlockAccess, BlockPos pos);

    int getLightValue(IBlockAccess iBlockAccess, BlockPos pos);

    boolean doesSideBlockRendering(IBlockAccess iBlockAccess, BlockPos pos, EnumFacing enumFacing);

    boolean doesSideBlockChestOpening(IBlockAccess iBlockAccess, BlockPos pos, EnumFacing enumFacing);

    boolean isSideSolid(IBlockAccess iBlockAccess, BlockPos pos, EnumFacing enumFacing);
}
