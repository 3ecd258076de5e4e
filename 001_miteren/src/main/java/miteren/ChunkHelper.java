package miteren;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.DoubleBuffer;
import java.nio.IntBuffer;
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
import net.minecraft.client.renderer.tileentity.TileEntityRendererDispatcher;
import net.minecraft.entity.Entity;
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
        // The world's weather effects (lightning) are drawn before the entities of the sections.
        List<Entity> effects = world.field_73007_j;
        for (int i = 0; i < effects.size(); ++i) {
            Entity entity = effects.get(i);
            if (entity.shouldRenderInPass(pass) && entity.func_145770_h(x, y, z)) {
                renderManager.func_188388_a(entity, partialTicks, false);
            }
        }
    }

    public static int renderTileEntities(ChunkColumnCache cache, double[] timings, int pass, float partialTicks) {
        // The tile entities of the queued sections, then the global ones of cache.keySet; only
        // those in the pass and within their render distance of the camera are drawn and counted.
        final double x = getX(timings), y = getY(timings), z = getZ(timings);
        final TileEntityRendererDispatcher dispatcher = TileEntityRendererDispatcher.field_147556_a;
        int count = 0;
        for (ChunkUpdateTask section : (List<ChunkUpdateTask>) cache.queuedSections) {
            List tileEntities = section.entities;
            if (tileEntities == null) continue;
            for (int i = 0; i < tileEntities.size(); ++i) {
                if (renderTileEntity(dispatcher, (TileEntity) tileEntities.get(i), x, y, z, pass, partialTicks)) count++;
            }
        }
        synchronized (cache.keySet) {
            for (Object tileEntity : cache.keySet) {
                if (renderTileEntity(dispatcher, (TileEntity) tileEntity, x, y, z, pass, partialTicks)) count++;
            }
        }
        return count;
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

    /**
     * Both phases of every frame arrive here; at the start of a frame its time (ms) is kept in
     * TextureReflection.lastUpdate.
     */
    public static void onRenderTick(RenderTickEvent event) {
        if (event.phase == net.minecraftforge.fml.common.gameevent.TickEvent.Phase.START)
            TextureReflection.lastUpdate = System.currentTimeMillis();
    }

    public static void onClientInit() {
        throw new UnsupportedOperationException("not written yet");
    }

    public static double[] fetchValues(boolean alternate) {
        throw new UnsupportedOperationException("not written yet");
    }

    // ---- vertex builders ----

    public static BufferBuilder pos(RawBufferBuilder builder, double x, double y, double z) {
        int[] data = builder.rawBuffer;
        int offset = builder.bufferOffset;
        data[offset] = Float.floatToRawIntBits((float) x);
        data[offset + 1] = Float.floatToRawIntBits((float) y);
        data[offset + 2] = Float.floatToRawIntBits((float) z);
        return builder;
    }

    public static BufferBuilder tex(RawBufferBuilder builder, double u, double v) {
        builder.rawBuffer[builder.bufferOffset + 4] = Float.floatToRawIntBits((float) u);
        builder.rawBuffer[builder.bufferOffset + 5] = Float.floatToRawIntBits((float) v);
        return builder;
    }

    public static BufferBuilder color(RawBufferBuilder builder, int red, int green, int blue, int alpha) {
        builder.rawBuffer[builder.bufferOffset + 3] = packColor(RawBufferBuilder.bigEndian, red, green, blue, alpha);
        return builder;
    }

    public static BufferBuilder colorFloat(RawBufferBuilder builder, float red, float green, float blue, float alpha) {
        return color(builder, (int) (red * 255.0F), (int) (green * 255.0F), (int) (blue * 255.0F), (int) (alpha * 255.0F));
    }

    public static BufferBuilder lightmap(RawBufferBuilder builder, int skyLight, int blockLight) {
        // Two shorts, block light first, as the game's builder writes them in native order.
        builder.rawBuffer[builder.bufferOffset + 6] = RawBufferBuilder.bigEndian
                ? blockLight << 16 | skyLight & 65535 : skyLight << 16 | blockLight & 65535;
        return builder;
    }

    public static BufferBuilder chain(NoOpBufferBuilder builder) {
        return builder;
    }

    public static BufferBuilder chain(NoOpBufferBuilder builder, double x, double y, double z) {
        IntBuffer data = builder.intView;
        int offset = data.position();
        data.put(offset, Float.floatToRawIntBits((float) x));
        data.put(offset + 1, Float.floatToRawIntBits((float) y));
        data.put(offset + 2, Float.floatToRawIntBits((float) z));
        return builder;
    }

    public static BufferBuilder chain(NoOpBufferBuilder builder, double u, double v) {
        IntBuffer data = builder.intView;
        int offset = data.position();
        data.put(offset + 4, Float.floatToRawIntBits((float) u));
        data.put(offset + 5, Float.floatToRawIntBits((float) v));
        return builder;
    }

    public static BufferBuilder chain(NoOpBufferBuilder builder, float red, float green, float blue, float alpha) {
        return chain(builder, (int) (red * 255.0F), (int) (green * 255.0F), (int) (blue * 255.0F), (int) (alpha * 255.0F));
    }

    public static BufferBuilder chain(NoOpBufferBuilder builder, int red, int green, int blue, int alpha) {
        // NoOpBufferBuilder.assertionsOff holds the native big-endian flag.
        builder.intView.put(builder.intView.position() + 3, packColor(NoOpBufferBuilder.assertionsOff, red, green, blue, alpha));
        return builder;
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

    /** A fresh three-state switch: AUTO, neither forced on nor off. */
    public static Flag newFlag() {
        return Flag.AUTO;
    }

    public static void checkState() {
        PropertyUtil.noop();
    }

    /**
     * The atlas side: the largest power of two not above maxSize, and at least the region's cell
     * size, so the atlas is a whole square of cells.
     */
    public static int computeMaxSize(ChunkRegion region, int maxSize) {
        return Integer.highestOneBit(Math.max(maxSize, region.regionSize));
    }

    /**
     * Draws one tile entity when it is in the pass and within its render distance of x, y, z.
     */
    private static boolean renderTileEntity(TileEntityRendererDispatcher dispatcher, TileEntity tileEntity, double x, double y, double z, int pass, float partialTicks) {
        if (!tileEntity.shouldRenderInPass(pass) || tileEntity.func_145835_a(x, y, z) >= tileEntity.func_145833_n()) {
            return false;
        }
        dispatcher.func_180546_a(tileEntity, partialTicks, -1);
        return true;
    }

    /**
     * The color as the int whose bytes in native order are red, green, blue, alpha.
     */
    private static int packColor(boolean bigEndian, int red, int green, int blue, int alpha) {
        red &= 255;
        green &= 255;
        blue &= 255;
        alpha &= 255;
        return bigEndian ? red << 24 | green << 16 | blue << 8 | alpha : alpha << 24 | blue << 16 | green << 8 | red;
    }
}
