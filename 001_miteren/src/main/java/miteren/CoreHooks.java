/*
 * Most hooks forward to a single PropertyUtil call or construct a fresh replacement object
 * (ChunkEntityList, FastIntHashMap, BlockStateStorage, CustomHashMap), passing the result straight
 * back. The two thread checks ask MiterenModContainer.sideProxy about the current thread. On
 * failure they log to Logs.generalLog and then throw. LOGGER is the only field. onPreDecorate and
 * onPostDecorate bracket a decoration pass with beginDecoration and endDecoration.
 */
package miteren;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Multimap;
import com.mojang.authlib.GameProfile;
import com.mojang.authlib.minecraft.MinecraftSessionService;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.block.Block;
import net.minecraft.block.properties.IProperty;
import net.minecraft.crash.CrashReport;
import net.minecraft.entity.Entity;
import net.minecraft.server.MinecraftServer;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.IntHashMap;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.EnumSkyBlock;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraft.world.biome.Biome;
import net.minecraft.world.biome.BiomeDecorator;
import net.minecraft.world.chunk.BlockStateContainer;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.storage.ExtendedBlockStorage;

import org.apache.logging.log4j.Logger;

/**
 * Static entry points. Each one delegates to PropertyUtil, builds a replacement object, or does
 * nothing. Several parameters exist only to match the call and are ignored.
 */
public class CoreHooks {

   public static boolean checkChunk(Chunk chunk) {
      return PropertyUtil.isLightingComplete(chunk);
   }

   public static void preInit() {
   }

   public static void onStateBuild(net.minecraft.block.state.BlockStateContainer.StateImplementation state, Map properties) {
   }

   /**
    * The flag argument is dropped; the chunk goes to PropertyUtil.lightChunkEdges whatever its
    * value.
    */
   public static void markChunkDirty(Chunk chunk, boolean flag) {
      PropertyUtil.lightChunkEdges(chunk);
   }

   /**
    * Arguments keep their (y, x) order when passed to PropertyUtil.fastAtan2, so swapping them at
    * a call site changes the result.
    */
   public static double combineDouble(double y, double x) {
      return PropertyUtil.fastAtan2(y, x);
   }

   /**
    * Only cause is used: report and description are ignored and the throwable is handed to
    * PropertyUtil.stripStackTrace.
    */
   public static void onCrashReport(CrashReport report, String description, Throwable cause) {
      PropertyUtil.stripStackTrace(cause);
   }

   public static boolean canTileEntityUpdate(World world, TileEntity tileEntity) {
      return PropertyUtil.addTileEntity(world, tileEntity);
   }

   public static UUID getSystemUuid() {
      return PropertyUtil.randomUuid();
   }

   /**
    * Returns the given profile object itself; the session service is never consulted, so nothing
    * is filled in here and requireSecure has no effect.
    */
   public static GameProfile fillProfile(MinecraftSessionService service, GameProfile profile, boolean requireSecure) {
      return profile;
   }

   public static void onChunkLoad(Chunk chunk) {
      PropertyUtil.generateHeightMap(chunk);
   }

   /**
    * Builds a new ChunkEntityList bound to the world on every call, so each caller gets its own
    * list.
    */
   public static List createWorldList(World world) {
      return new ChunkEntityList(world);
   }

   /**
    * Logs at warn level through LOGGER with a fixed message, keeping the throwable attached.
    */
   public static void logException(Throwable cause) {
      AsmUtil.logWarn(LOGGER, "Detected an exception.", cause);
   }

   public static void onServerTick(MinecraftServer server) {
      PropertyUtil.runServerLoop(server);
   }

   public static DifficultyInstance getDifficulty(World world, BlockPos pos) {
      return PropertyUtil.getDifficulty(world, pos);
   }

   public static List getEntitiesInBox(World world, Entity entity, AxisAlignedBB box) {
      return PropertyUtil.getCollisionBoxes(world, entity, box);
   }

   public static Iterator iterateEntities(WorldServer world) {
      return PropertyUtil.loadedChunkIterator(world);
   }

   public static IntHashMap createIntHashMap() {
      return new FastIntHashMap();
   }

   /**
    * The boolean moves from first to last position when forwarded to PropertyUtil.relightLocal,
    * while the coordinates keep their order.
    */
   public static void updateLight(boolean flag, Chunk chunk, int x, int y, int z) {
      PropertyUtil.relightLocal(chunk, x, y, z, flag);
   }

   /**
    * The failure is logged before being thrown, so it is recorded even if a caller catches the
    * exception; the message names the current thread.
    */
   public static void checkServerThread() {
      if (!MiterenModContainer.sideProxy.isServerThread()) {
         IllegalStateException e = new IllegalStateException("invalid thread (expecting server): " + Thread.currentThread().getName());
         AsmUtil.logError(Logs.generalLog, "Thread check failed.", e);
         throw e;
      }
   }

   public static void onChunkGenerated(Chunk chunk) {
   }

   public static BlockStateContainer createBlockStateContainer(ExtendedBlockStorage storage) {
      return new BlockStateStorage(storage);
   }

   /**
    * Same check as checkServerThread, but for the client side, using isClientThread.
    */
   public static void checkClientThread() {
      if (!MiterenModContainer.sideProxy.isClientThread()) {
         IllegalStateException e = new IllegalStateException("invalid thread (expecting client): " + Thread.currentThread().getName());
         AsmUtil.logError(Logs.generalLog, "Thread check failed.", e);
         throw e;
      }
   }

   public static void registerBlockStates(net.minecraft.block.state.BlockStateContainer container, Block block, IProperty[] properties, ImmutableMap unlistedProperties) {
      BlockStateTableBuilder.fillStateTable(container);
   }

   public static void logError(Logger logger, String message, Throwable cause) {
      PropertyUtil.logError(logger, message, cause);
   }

   /**
    * The value comes from PropertyUtil.fastAtan; no rounding happens in this method.
    */
   public static double roundDouble(double value) {
      return PropertyUtil.fastAtan(value);
   }

   public static void addCollisionBoxes(BlockPos pos, AxisAlignedBB mask, List boxes, @Nullable AxisAlignedBB box) {
      PropertyUtil.addOffsetBox(pos, mask, boxes, box);
   }

   /**
    * The flag is ignored; the array is whatever PropertyUtil.getDimensionIds returns.
    */
   public static Integer[] createIntegerArray(boolean flag) {
      return PropertyUtil.getDimensionIds();
   }

   public static boolean canBlockSeeSky(World world, BlockPos pos) {
      return PropertyUtil.checkLight(world, pos);
   }

   public static Map createMap() {
      return new CustomHashMap();
   }

   public static void onEntitiesAdded(World world, Collection entities) {
      PropertyUtil.addTileEntities(world, entities);
   }

   /**
    * Forwards key and value to PropertyUtil.putChecked and returns its result; the multimap is
    * passed along with them.
    */
   public static boolean containsEntry(Multimap multimap, Object key, Object value) {
      return PropertyUtil.putChecked(multimap, key, value);
   }

   public static StackTraceElement[] getStackTrace(Thread thread) {
      return PropertyUtil.getStackTrace(thread);
   }

   public static List getEntityRiders(Entity entity) {
      return PropertyUtil.getPushableEntities(entity);
   }

   /**
    * Always throws, whatever the arguments.
    */
   public static void unsupportedLightUpdate(Chunk chunk, EnumSkyBlock type, BlockPos pos, int value) {
      throw new UnsupportedOperationException();
   }

   /**
    * Typed as NamedLogger but built as a NamedString tagged ExcLog; static initialization sets it
    * before any static method here, logException included, can run, so its position in the file
    * does not matter.
    */
   private static final NamedLogger LOGGER = new NamedString("ExcLog");

   /**
    * Every argument is ignored; only the call to beginDecoration matters, paired with the
    * endDecoration call in onPostDecorate.
    */
   public static void onPreDecorate(BiomeDecorator decorator, World world, Random random, Biome biome, int chunkX, int chunkZ) {
      PropertyUtil.beginDecoration();
   }

   /**
    * Only world is used; dimension and server are ignored.
    */
   public static void onWorldServerStart(int dimension, WorldServer world, MinecraftServer server) {
      PropertyUtil.forgetWorld(world);
   }

   public static void onChunkUnload(Chunk chunk) {
      PropertyUtil.computeChunkLight(chunk);
   }

   public static void onPostDecorate(BiomeDecorator decorator, World world, Random random, Biome biome, int chunkX, int chunkZ) {
      PropertyUtil.endDecoration();
   }
}
