package miteren;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.DoubleBuffer;
import java.util.List;
import java.util.Set;

import net.minecraft.block.state.IBlockState;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.client.renderer.BufferBuilder;
import net.minecraft.client.renderer.RenderGlobal;
import net.minecraft.client.renderer.block.model.IBakedModel;
import net.minecraft.client.renderer.block.model.ItemCameraTransforms;
import net.minecraft.client.renderer.block.model.ModelResourceLocation;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.chunk.Chunk;
import net.minecraftforge.client.model.IModel;
import net.minecraftforge.fml.common.gameevent.TickEvent.RenderTickEvent;

public class ChunkHelper {

    /** A 16-float direct buffer (one 4x4 matrix). */
    public static java.nio.FloatBuffer newFloatBuffer() {
        return org.lwjgl.BufferUtils.createFloatBuffer(16);
    }

    // ---- render side ----

    public static ChunkColumnCache getColumnCache(RenderGlobal renderGlobal) {
        return (ChunkColumnCache) renderGlobal.FCr;
    }

    /**
     * Three slots: the camera x, y and z stored by Registry.updateFrustum.
     */
    public static double[] newTimings() {
        return new double[3];
    }

    public static double getX(double[] timings) {
        return timings[0];
    }

    public static double getY(double[] timings) {
        return timings[1];
    }

    public static double getZ(double[] timings) {
        return timings[2];
    }

    public static void prepareEntityRender(RenderManager renderManager, WorldClient world, double x, double y, double z, int pass, float partialTicks) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static int renderTileEntities(ChunkColumnCache cache, double[] timings, int pass, float partialTicks) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static boolean usesTileBuckets(ChunkColumnCache cache) {
        throw new UnsupportedOperationException("not written yet");
    }

    // The tree pools are not kept anywhere, so allocating them has no effect.
    public static void allocateTrees(int limit) {
    }

    public static void allocateExtraTrees(int limit) {
    }

    public static void allocateDefaultTrees(int limit) {
    }

    /**
     * The task's slot in its cache, given to its constructor as priority.
     */
    public static int slotIndex(ChunkUpdateTask task) {
        return task.priority;
    }

    public static void processTask(ChunkUpdateTask task) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static Chunk getChunk(BlockAccessView view, BlockPos pos) {
        return getChunk(view, pos.func_177958_n(), pos.func_177952_p());
    }

    /**
     * The chunk holding block x, z in the cache grid, or null outside the grid or when not loaded.
     */
    public static Chunk getChunk(BlockAccessView view, int x, int z) {
        ChunkColumnCache cache = view.chunkCache;
        int n = cache.sideLength;
        int chunkX = (x >> BitConstants.SHIFT) - cache.index;
        int chunkZ = (z >> BitConstants.SHIFT) - cache.count;
        if (chunkX < 0 || chunkZ < 0 || chunkX >= n || chunkZ >= n) {
            return null;
        }
        return cache.chunks[Registry.indexOf(chunkX, chunkZ, n)];
    }

    public static IBlockState getBlockState(BlockAccessView view, int x, int y, int z) {
        Chunk chunk;
        if (y < 0 || y >= view.height || (chunk = getChunk(view, x, z)) == null) {
            return BlockStates.airState;
        }
        return chunk.func_186032_a(x, y, z);
    }

    public static TileEntity getTileEntity(BlockAccessView view, BlockPos pos, Chunk.EnumCreateEntityType type) {
        Chunk chunk = getChunk(view, pos);
        return chunk == null ? null : chunk.func_177424_a(pos, type);
    }

    public static int getLight(Chunk chunk, int x, int y, int z, boolean sky) {
        return sky ? PropertyUtil.getSkyLight(chunk, x, y, z) : PropertyUtil.getBlockLight(chunk, x, y, z);
    }

    public static void onChunkLoad(Chunk chunk) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static void onChunkUnload(Chunk chunk) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static void onRenderTick(RenderTickEvent event) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static void onClientInit() {
        throw new UnsupportedOperationException("not written yet");
    }

    public static double[] fetchValues(boolean alternate) {
        throw new UnsupportedOperationException("not written yet");
    }

    // ---- vertex builders ----

    public static BufferBuilder pos(RawBufferBuilder builder, double x, double y, double z) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static BufferBuilder tex(RawBufferBuilder builder, double u, double v) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static BufferBuilder color(RawBufferBuilder builder, int red, int green, int blue, int alpha) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static BufferBuilder colorFloat(RawBufferBuilder builder, float red, float green, float blue, float alpha) {
        return color(builder, (int) (red * 255.0F), (int) (green * 255.0F), (int) (blue * 255.0F), (int) (alpha * 255.0F));
    }

    public static BufferBuilder lightmap(RawBufferBuilder builder, int skyLight, int blockLight) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static BufferBuilder chain(NoOpBufferBuilder builder) {
        return builder;
    }

    public static BufferBuilder chain(NoOpBufferBuilder builder, double x, double y, double z) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static BufferBuilder chain(NoOpBufferBuilder builder, double u, double v) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static BufferBuilder chain(NoOpBufferBuilder builder, float red, float green, float blue, float alpha) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static BufferBuilder chain(NoOpBufferBuilder builder, int red, int green, int blue, int alpha) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static long addressOf(float[] values) {
        throw new UnsupportedOperationException("not written yet");
    }

    // ---- models and textures ----

    /**
     * Slot of the quad list for a side: the facing's index 0..5, or 6 for null (general quads).
     */
    public static int faceIndex(EnumFacing side) {
        return side == null ? 6 : side.ordinal();
    }

    /**
     * Slot 0..7 of a transform, in the order of the ItemCameraTransforms constructor; -1 for NONE.
     */
    public static int transformIndex(ItemCameraTransforms.TransformType type) {
        switch (type) {
        case THIRD_PERSON_LEFT_HAND:
            return 0;
        case THIRD_PERSON_RIGHT_HAND:
            return 1;
        case FIRST_PERSON_LEFT_HAND:
            return 2;
        case FIRST_PERSON_RIGHT_HAND:
            return 3;
        case HEAD:
            return 4;
        case GUI:
            return 5;
        case GROUND:
            return 6;
        case FIXED:
            return 7;
        default:
            return -1;
        }
    }

    public static List[] unpackQuads(int[] data, boolean shade) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static List getQuads(ColumnData variants, PackedBakedModel model, EnumFacing side, long rand) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static DoubleBuffer getTransform(PackedBakedModel model, ItemCameraTransforms.TransformType type, boolean left) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static int readEndPosition(ByteBuffer buffer) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static String readString(ByteBuffer buffer) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static int nextEntryPosition(ByteBuffer buffer) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static void setTexture(AttributeSet data, String name, String texture) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static IModel createModel(AttributeSet data, String name) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static IBakedModel getItemModel(ModelResourceLocation location) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static IBakedModel missingModel() {
        throw new UnsupportedOperationException("not written yet");
    }

    public static IBakedModel bakeModel(QuadBuilder builder, AttributeSet data, String name) throws IOException {
        throw new UnsupportedOperationException("not written yet");
    }

    public static void collectTextures(QuadBuilder builder, AttributeSet data, String name, Set textures) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static IBakedModel getBakedModel(ModelResourceLocation location) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static void putBakedModel(ModelResourceLocation location, IBakedModel model) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static Object defaultState() {
        throw new UnsupportedOperationException("not written yet");
    }

    public static AttributeSet lookup(String text) throws IOException {
        throw new UnsupportedOperationException("not written yet");
    }

    public static Flag newFlag() {
        throw new UnsupportedOperationException("not written yet");
    }

    public static void checkState() {
        PropertyUtil.noop();
    }

    public static int computeMaxSize(ChunkRegion region, int maxSize) {
        throw new UnsupportedOperationException("not written yet");
    }
}
