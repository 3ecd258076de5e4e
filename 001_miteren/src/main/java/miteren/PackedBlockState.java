/*
 * A block state whose property values live in one packed int, decoded with the bit layout held by
 * the block's PackedStateContainer. Reading a property extracts its bit field and maps it to a
 * value. Changing one computes a new packed int and returns the prebuilt state stored at that
 * index of the container's states array. Most other queries pass this state to the matching
 * baseBlock method and return its answer, so behaviour stays with the block. The container is
 * fetched from baseBlock.func_176194_O on every call, falling back to
 * PackedStateContainer.fallback when that returns null.
 */
package miteren;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableTable;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.minecraft.block.Block;
import net.minecraft.block.material.EnumPushReaction;
import net.minecraft.block.material.MapColor;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.state.BlockFaceShape;
import net.minecraft.block.state.BlockStateBase;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.EnumBlockRenderType;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.Mirror;
import net.minecraft.util.Rotation;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

public class PackedBlockState extends BlockStateBase {
   /**
    * The block this state belongs to; it supplies both the property layout and every delegated
    * answer.
    */
   private final Block baseBlock;
   /**
    * Holds all property values as bit fields of one int; func_177226_a treats such packed ints as
    * indexes into the container's states array.
    */
   private final int packedState;

   @Override
   public Collection func_177227_a() {
      // The property collection comes from the block's container, not from this state.
      return getStateTable().func_177623_d();
   }

   @Override
   public Comparable func_177229_b(IProperty iProperty) {
      // Looks up where this property's field sits in the packed int.
      PackedStateContainer table = getStateTable();
      int state = packedState;
      // low byte: bit offset of the property, high byte: its bit width
      short info = table.fieldLayouts[table.indexOf(iProperty)];
      // For example, info 0x0304 gives offset 4 and width 3, so with packedState 176 (binary
      // 10110000) the shift yields 11, the mask 7 leaves 3, and 3 is passed to
      // PropertyUtil.getValue.
      return PropertyUtil.getValue(iProperty, state >>> (info & 255) & (1 << (info >>> 8)) - 1);
   }

   @Override
   public IBlockState func_177226_a(IProperty iProperty, Comparable comparable) {
      PackedStateContainer table = getStateTable();
      // The packed int returned by withValue for this property and value is used directly as an
      // index into states; the assert, checked only when assertions are enabled, expects a
      // prebuilt state there.
      IBlockState state = table.states[table.withValue(iProperty, comparable, packedState)];
      assert state != null;
      return state;
   }

   @Override
   public ImmutableMap func_177228_b() {
      // The map is rebuilt from the packed int on each call.
      return getStateTable().toPropertyMap(packedState);
   }

   @Override
   public Block func_177230_c() {
      return baseBlock;
   }

   /**
    * This and the following overrides pass this state to the corresponding baseBlock method and
    * return its result unchanged; the state caches nothing.
    */
   @Override
   public Material func_185904_a() {
      return baseBlock.func_149688_o(this);
   }

   @Override
   public boolean func_185917_h() {
      return baseBlock.func_149686_d(this);
   }

   @Override
   public int func_185891_c() {
      return baseBlock.func_149717_k(this);
   }

   @Override
   public int func_185888_a(World world, BlockPos pos) {
      return baseBlock.func_180641_l(this, world, pos);
   }

   @Override
   public int func_185906_d() {
      return baseBlock.func_149750_m(this);
   }

   /**
    * SideOnly(CLIENT) makes Forge strip this method outside the client, so server-side code cannot
    * call it.
    */
   @Override
   @SideOnly(Side.CLIENT)
   public float func_185892_j() {
      return baseBlock.func_185485_f(this);
   }

   @Override
   public float func_185903_a(EntityPlayer entityPlayer, World world, BlockPos pos) {
      return baseBlock.func_180647_a(this, entityPlayer, world, pos);
   }

   @Override
   public float func_185887_b(World world, BlockPos pos) {
      return baseBlock.func_176195_g(this, world, pos);
   }

   @Override
   public boolean func_185897_m() {
      return baseBlock.func_149744_f(this);
   }

   @Override
   public boolean func_185913_b() {
      return baseBlock.func_149730_j(this);
   }

   @Override
   public Vec3d func_191059_e(IBlockAccess iBlockAccess, BlockPos pos) {
      return baseBlock.func_190949_e(this, iBlockAccess, pos);
   }

   @Override
   public boolean func_185916_f() {
      return baseBlock.func_149710_n(this);
   }

   @Override
   public boolean func_185896_q() {
      return baseBlock.func_185481_k(this);
   }

   @Override
   public MapColor func_185909_g(IBlockAccess iBlockAccess, BlockPos pos) {
      return baseBlock.func_180659_g(this, iBlockAccess, pos);
   }

   @Override
   public IBlockState func_185902_a(Mirror mirror) {
      return baseBlock.func_185471_a(this, mirror);
   }

   @Override
   public IBlockState func_185907_a(Rotation rotation) {
      return baseBlock.func_185499_a(this, rotation);
   }

   @Override
   public boolean func_185914_p() {
      return baseBlock.func_149662_c(this);
   }

   @Override
   public boolean func_185915_l() {
      return baseBlock.func_149721_r(this);
   }

   @Override
   public boolean func_185912_n() {
      return baseBlock.func_149740_M(this);
   }

   @Override
   public EnumBlockRenderType func_185901_i() {
      return baseBlock.func_149645_b(this);
   }

   @Override
   public void func_189546_a(World world, BlockPos pos, Block block, BlockPos pos2) {
      baseBlock.func_189540_a(this, world, pos, block, pos2);
   }

   @Override
   public boolean func_191058_s() {
      return baseBlock.func_176214_u(this);
   }

   public boolean func_191057_i() {
      return baseBlock.func_190946_v(this);
   }

   @Override
   public boolean func_189884_a(Entity entity) {
      return baseBlock.func_189872_a(this, entity);
   }

   @Override
   public boolean func_185898_k() {
      return baseBlock.func_149637_q(this);
   }

   @Override
   public int func_185911_a(IBlockAccess iBlockAccess, BlockPos pos, EnumFacing enumFacing) {
      return baseBlock.func_180656_a(this, iBlockAccess, pos, enumFacing);
   }

   @Override
   public boolean func_185894_c(IBlockAccess iBlockAccess, BlockPos pos, EnumFacing enumFacing) {
      return baseBlock.func_176225_a(this, iBlockAccess, pos, enumFacing);
   }

   @Override @SideOnly(Side.CLIENT)
   public boolean func_185895_e() {
      return baseBlock.func_149751_l(this);
   }

   @Override
   public int func_185893_b(IBlockAccess iBlockAccess, BlockPos pos, EnumFacing enumFacing) {
      return baseBlock.func_176211_b(this, iBlockAccess, pos, enumFacing);
   }

   @Override
   @SideOnly(Side.CLIENT)
   public int func_185889_a(IBlockAccess iBlockAccess, BlockPos pos) {
      return baseBlock.func_185484_c(this, iBlockAccess, pos);
   }

   @Override
   public IBlockState func_185899_b(IBlockAccess iBlockAccess, BlockPos pos) {
      return baseBlock.func_176221_a(this, iBlockAccess, pos);
   }

   @Override
   public AxisAlignedBB func_185900_c(IBlockAccess iBlockAccess, BlockPos pos) {
      return baseBlock.func_185496_a(this, iBlockAccess, pos);
   }

   @Override
   public AxisAlignedBB func_185918_c(World world, BlockPos pos) {
      return baseBlock.func_180640_a(this, world, pos);
   }

   @Override
   public void func_185908_a(World world, BlockPos pos, AxisAlignedBB axisAlignedBB, List list, Entity entity, boolean bl) {
      baseBlock.func_185477_a(this, world, pos, axisAlignedBB, list, entity, bl);
   }

   @Override
   public AxisAlignedBB func_185890_d(IBlockAccess iBlockAccess, BlockPos pos) {
      return baseBlock.func_180646_a(this, iBlockAccess, pos);
   }

   @Override
   public boolean func_189547_a(World world, BlockPos pos, int n, int n2) {
      return baseBlock.func_189539_a(this, world, pos, n, n2);
   }

   @Override
   public EnumPushReaction func_185905_o() {
      return baseBlock.func_149656_h(this);
   }

   public RayTraceResult func_185910_a(World world, BlockPos pos, Vec3d start, Vec3d end) {
      return baseBlock.func_180636_a(this, world, pos, start, end);
   }

   @Override
   public BlockFaceShape func_193401_d(IBlockAccess iBlockAccess, BlockPos pos, EnumFacing enumFacing) {
      // Here the delegate takes the world access before the state, unlike the other pass-through
      // calls.
      return baseBlock.func_193383_a(iBlockAccess, this, pos, enumFacing);
   }

   @Override
   public int getLightOpacity(IBlockAccess iBlockAccess, BlockPos pos) {
      // These Forge queries delegate the same way, passing this state first.
      return baseBlock.getLightOpacity(this, iBlockAccess, pos);
   }

   @Override
   public int getLightValue(IBlockAccess iBlockAccess, BlockPos pos) {
      return baseBlock.getLightValue(this, iBlockAccess, pos);
   }

   @Override
   public boolean doesSideBlockRendering(IBlockAccess iBlockAccess, BlockPos pos, EnumFacing enumFacing) {
      return baseBlock.doesSideBlockRendering(this, iBlockAccess, pos, enumFacing);
   }

   @Override
   public boolean doesSideBlockChestOpening(IBlockAccess iBlockAccess, BlockPos pos, EnumFacing enumFacing) {
      return baseBlock.doesSideBlockChestOpening(this, iBlockAccess, pos, enumFacing);
   }

   @Override
   public boolean isSideSolid(IBlockAccess iBlockAccess, BlockPos pos, EnumFacing enumFacing) {
      return baseBlock.isSideSolid(this, iBlockAccess, pos, enumFacing);
   }

   public ImmutableTable getPropertyValueTable() {
      // A new PackedStateTable view over this state is built on every call.
      return new PackedStateTable(this);
   }

   private PackedStateContainer getStateTable() {
      Object blockStateTable = baseBlock.func_176194_O();

      // A non-null container is cast without a type check.
      return blockStateTable != null?(PackedStateContainer)blockStateTable:PackedStateContainer.fallback;
   }

   protected PackedBlockState(Block b, ImmutableMap properties, ImmutableTable table) {
      // The table argument is not read; only the block and the property map reach the other
      // constructor.
      this(b, properties);
   }

   protected PackedBlockState(Block baseBlock, ImmutableMap properties) {
      this.baseBlock = baseBlock;
      PackedStateContainer table = getStateTable();
      // getStateTable replaces a null container with the fallback, so this throws only when
      // PackedStateContainer.fallback is itself null.
      if(table == null) {
         throw new IllegalStateException();
      } else {
         int value = 0;

         Map.Entry entry;
         // Folds each entry into value through withValue starting from 0, in the map's iteration
         // order; an empty map leaves packedState at 0.
         for(Iterator iterator = properties.entrySet().iterator(); iterator.hasNext(); value = table.withValue((IProperty)entry.getKey(), (Comparable)entry.getValue(), value)) {
            entry = (Map.Entry)iterator.next();
         }
         this.packedState = value;
      }
   }

   PackedBlockState(Block baseBlock, int packedProperties) {
      // Takes the packed int as given, without checking it against the block's container.
      this.baseBlock = baseBlock;
      this.packedState = packedProperties;
   }

   public void func_177235_a(Map properties) {
   }
}
