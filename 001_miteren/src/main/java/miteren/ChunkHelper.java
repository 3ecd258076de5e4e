package miteren;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.DoubleBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.client.renderer.BufferBuilder;
import net.minecraft.client.renderer.RenderGlobal;
import net.minecraft.client.renderer.block.model.IBakedModel;
import net.minecraft.client.renderer.block.model.ItemCameraTransforms;
import net.minecraft.client.renderer.block.model.ModelResourceLocation;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.client.renderer.tileentity.TileEntityRendererDispatcher;
import net.minecraft.client.renderer.tileentity.TileEntitySpecialRenderer;
import net.minecraft.entity.Entity;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.BlockRenderLayer;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.storage.ExtendedBlockStorage;
import net.minecraftforge.client.model.IModel;
import net.minecraftforge.fml.common.gameevent.TickEvent.RenderTickEvent;

public class ChunkHelper {

    /** A 16-float direct buffer (one 4x4 matrix). */
    public static java.nio.FloatBuffer newFloatBuffer() {
        return org.lwjgl.BufferUtils.createFloatBuffer(16);
    }

    // ---- render side ----

    /**
     * Three slots: the camera x, y and z stored by Registry.updateFrustum.
     */
    public static double[] newCameraPos() {
        return new double[3];
    }

    public static double getX(double[] cameraPos) {
        return cameraPos[0];
    }

    public static double getY(double[] cameraPos) {
        return cameraPos[1];
    }

    public static double getZ(double[] cameraPos) {
        return cameraPos[2];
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

    public static int renderTileEntities(ChunkColumnCache cache, double[] cameraPos, int pass, float partialTicks) {
        // The tile entities of the queued sections, then the global ones of cache.keySet; only
        // those in the pass and within their render distance of the camera are drawn and counted.
        final double x = getX(cameraPos), y = getY(cameraPos), z = getZ(cameraPos);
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

    /**
     * Modes 3 and 4 keep tile entities in buckets; modes 0 to 2 do not.
     */
    public static boolean usesTileBuckets(ChunkColumnCache cache) {
        return cache.mode >= 3;
    }

    // The tree pools are not kept anywhere, so allocating them has no effect.
    public static void allocateTrees(int limit) {
    }

    public static void allocateExtraTrees(int limit) {
    }

    public static void allocateDefaultTrees(int limit) {
    }

    /**
     * The task's slot in its cache, given to its constructor.
     */
    public static int slotIndex(ChunkUpdateTask task) {
        return task.slot;
    }

    /**
     * Builds one section on a worker thread: for each render layer the indexes (y << 8 | z << 4 | x)
     * of the section's blocks drawn in that layer, the tile entities that have a renderer, and the
     * global ones among them. The result goes to the cache's sync queue for the client thread.
     */
    public static void processTask(ChunkUpdateTask task) {
        ChunkColumnCache cache = task.cache;
        TypeIndex result = new TypeIndex(task);
        List tileEntities = new ArrayList();
        Set globalTileEntities = new ObjectHashSet((byte) 0);
        Chunk chunk = task.chunk;
        ExtendedBlockStorage[] storages;
        // A section without storage holds only air and gives an empty result.
        if (chunk != null && task.sectionY < (storages = chunk.func_76587_i()).length && storages[task.sectionY] != null) {
            BlockAccessView view = new BlockAccessView(chunk.func_177412_p(), cache);
            BlockRenderLayer[] layers = IndexTypes.VALUES;
            int[][] indexes = new int[layers.length][4096];
            int[] sizes = new int[layers.length];
            int x0 = chunk.field_76635_g << BitConstants.SHIFT, y0 = task.sectionY << BitConstants.SHIFT, z0 = chunk.field_76647_h << BitConstants.SHIFT;
            TileEntityRendererDispatcher dispatcher = TileEntityRendererDispatcher.field_147556_a;
            for (int i = 0; i < 4096; i++) {
                int x = x0 + (i & 15), y = y0 + (i >> 8), z = z0 + (i >> 4 & 15);
                IBlockState state = getBlockState(view, x, y, z);
                if (state == BlockStates.airState) {
                    continue;
                }
                Block block = state.func_177230_c();
                for (int layer = 0; layer < layers.length; layer++) {
                    if (block.canRenderInLayer(state, layers[layer])) {
                        indexes[layer][sizes[layer]++] = i;
                    }
                }
                TileEntity tileEntity = view.func_175625_s(new BlockPos(x, y, z));
                TileEntitySpecialRenderer renderer;
                if (tileEntity != null && (renderer = dispatcher.func_147547_b(tileEntity)) != null) {
                    tileEntities.add(tileEntity);
                    if (renderer.func_188185_a(tileEntity)) {
                        globalTileEntities.add(tileEntity);
                    }
                }
            }
            for (int layer = 0; layer < layers.length; layer++) {
                if (sizes[layer] != 0) {
                    result.indexTable[layer] = Arrays.copyOf(indexes[layer], sizes[layer]);
                    result.mask |= 1L << layer;
                }
            }
        }
        result.entries = tileEntities;
        result.keys = globalTileEntities;
        cache.syncQueue.add(result);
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
        int chunkX = (x >> BitConstants.SHIFT) - cache.originX;
        int chunkZ = (z >> BitConstants.SHIFT) - cache.originZ;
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

    /**
     * A chunk loaded on the client takes its column in the grids of its world's render globals.
     * The column's sections start as changed, and so do the neighbouring columns (their border faces).
     */
    public static void onChunkLoad(Chunk chunk) {
        setColumn(chunk, true);
    }

    /**
     * A chunk unloaded on the client leaves its column empty; the neighbouring columns are rebuilt.
     */
    public static void onChunkUnload(Chunk chunk) {
        setColumn(chunk, false);
    }

    private static void setColumn(Chunk chunk, boolean loaded) {
        World world = chunk.func_177412_p();
        if (world == null || !world.field_72995_K) {
            return;
        }
        for (RenderGlobal renderGlobal : (List<RenderGlobal>) RenderGlobalRegistry.getRenderGlobals(world)) {
            ChunkColumnCache cache = Registry.getCache(renderGlobal);
            int n, m, k, i;
            if (cache == null || (k = chunk.field_76635_g - cache.originX) < 0 || (i = chunk.field_76647_h - cache.originZ) < 0
                    || k >= (n = cache.sideLength) || i >= n) {
                continue;
            }
            int column = Registry.indexOf(k, i, n);
            if (!loaded && cache.chunks[column] != chunk) {
                continue;
            }
            cache.chunks[column] = loaded ? chunk : null;
            m = cache.height;
            for (int y = 0, j = column * m; y < m; y++, j++) {
                Registry.release(cache.sections[j]);
                cache.masks[j] = Registry.computeMask(cache.sections[j], loaded ? chunk : null);
            }
            int x = chunk.field_76635_g << BitConstants.SHIFT, z = chunk.field_76647_h << BitConstants.SHIFT;
            Registry.markBlocksDirty(renderGlobal, x - 1, 0, z - 1, x + 16, (m << BitConstants.SHIFT) - 1, z + 16);
        }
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
        // The project's models come from its loader in the platform's loader list.
        BlockModelRegistry.modelLoaders.add(PackedModelLoader.INSTANCE);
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
        // Header: quad count, vertices per quad, ints per vertex. Each quad then holds its list slot
        // and facing (slot | facing << 3), tint index, sprite number (spriteAt) and vertex data.
        List[] lists = new List[7];
        for (int i = 0; i < 7; ++i) {
            lists[i] = new java.util.ArrayList();
        }
        int length = data[1] * data[2];
        for (int q = 0, p = 3; q < data[0]; ++q, p += 3 + length) {
            lists[data[p] & 7].add(new net.minecraft.client.renderer.block.model.BakedQuad(
                    java.util.Arrays.copyOfRange(data, p + 3, p + 3 + length), data[p + 1], EnumFacing.field_82609_l[data[p] >>> 3],
                    spriteAt(data[p + 2]), shade, net.minecraft.client.renderer.vertex.DefaultVertexFormats.field_176599_b));
        }
        return lists;
    }

    public static List getQuads(ColumnData variants, PackedBakedModel model, EnumFacing side, long rand) {
        // indices holds the packed quads of each variant and heights its weight. The pick is
        // |(int) (rand >> 16)| modulo the total weight, as for the game's weighted models.
        int total = 0;
        for (int weight : variants.heights) {
            total += weight;
        }
        int pick = Math.abs((int) (rand >> 16)) % total;
        int i = 0;
        while (pick >= variants.heights[i]) {
            pick -= variants.heights[i++];
        }
        return unpackQuads(variants.indices[i], model.shadeFlag)[faceIndex(side)];
    }

    public static DoubleBuffer getTransform(PackedBakedModel model, ItemCameraTransforms.TransformType type, boolean left) {
        // left: a right-hand type reads its left-hand slot. The matrix is T * Ry * Rx * Rz * S of the
        // slot's packed translation, rotation (stored as negated radians) and scale.
        int[] data = model.transformData;
        int slot = transformIndex(type);
        if (left) {
            slot = slot == TransformConstants.thirdPersonRight ? TransformConstants.thirdPersonLeft
                    : slot == TransformConstants.firstPersonRight ? TransformConstants.firstPersonLeft : slot;
        }
        int flag;
        if (data == null || slot < 0 || (flag = data[0] >>> (slot << 2) & 7) == 0) {
            return null;
        }
        int p = 1 + 3 * Integer.bitCount(data[0] & ((1 << (slot << 2)) - 1));
        double[][] parts = { { 0, 0, 0 }, { 0, 0, 0 }, { 1, 1, 1 } };
        for (int k = 0; k < 3; ++k) {
            if ((flag & 1 << k) != 0) {
                for (int j = 0; j < 3; ++j) {
                    parts[k][j] = Float.intBitsToFloat(data[p++]) * (k == 1 ? -1.0D : 1.0D);
                }
            }
        }
        double[] t = parts[0], r = parts[1], s = parts[2];
        double cx = Math.cos(r[0]), sx = Math.sin(r[0]), cy = Math.cos(r[1]), sy = Math.sin(r[1]), cz = Math.cos(r[2]), sz = Math.sin(r[2]);
        double[][] m = { { cy * cz + sy * sx * sz, -cy * sz + sy * sx * cz, sy * cx }, { cx * sz, cx * cz, -sx },
                { -sy * cz + cy * sx * sz, sy * sz + cy * sx * cz, cy * cx } };
        DoubleBuffer buffer = DoubleBuffer.allocate(16);
        for (int column = 0; column < 3; ++column) {
            for (int row = 0; row < 3; ++row) {
                buffer.put(column * 4 + row, m[row][column] * s[column]);
            }
        }
        buffer.put(12, t[0]).put(13, t[1]).put(14, t[2]).put(15, 1.0D);
        return buffer;
    }

    public static int readEndPosition(ByteBuffer buffer) {
        // An int length, counted from just after it.
        int length = buffer.getInt();
        return buffer.position() + length;
    }

    public static String readString(ByteBuffer buffer) {
        // An unsigned short length, then that many UTF-8 bytes (writeModelString).
        byte[] bytes = new byte[buffer.getShort() & 0xFFFF];
        buffer.get(bytes);
        return new String(bytes, java.nio.charset.StandardCharsets.UTF_8);
    }

    public static int nextEntryPosition(ByteBuffer buffer) {
        // Skips the predicates of an override record, leaving its model name.
        return readEndPosition(buffer);
    }

    public static void setTexture(AttributeSet data, String name, String texture) {
        // stringNames and stringArray are the model's texture variables and their values.
        int i = textureSlot(data, name, texture);
        data.stringArray[i] = texture;
    }

    public static IModel createModel(AttributeSet data, String name) {
        // Models built on the generated item model resolve as items.
        boolean item;
        try {
            List chain = modelChain(data);
            item = "builtin/generated".equals(((AttributeSet) chain.get(chain.size() - 1)).stringValue);
        } catch (IOException e) {
            // A parent that cannot be read fails when the model is baked.
            item = false;
        }
        return new RetexturableModel(data, name, item);
    }

    public static IBakedModel getItemModel(ModelResourceLocation location) {
        IBakedModel model = getBakedModel(location);
        return model != null ? model : missingModel();
    }

    public static IBakedModel missingModel() {
        IBakedModel model = getBakedModel(BlockModelRegistry.missingModelLocation);
        return model != null ? model : PackedBakedModel.EMPTY_MODEL;
    }

    public static IBakedModel bakeModel(QuadBuilder builder, AttributeSet data, String name) throws IOException {
        // Elements come from the nearest model in the parent chain that has them, each display
        // transform slot likewise, ambient occlusion from the root; textures resolve through the chain.
        List chain = modelChain(data);
        AttributeSet shape = null;
        for (Object o : chain) {
            AttributeSet set = (AttributeSet) o;
            if (shape == null && set.kind == 1) {
                shape = set;
            }
        }
        int[] display = { 0 };
        for (int slot = 0; slot < 8; ++slot) {
            for (Object o : chain) {
                int[] ints = ((AttributeSet) o).ints;
                int flag = ints == null ? 0 : ints[0] >>> (slot << 2) & 7;
                if (flag != 0) {
                    int p = 1 + 3 * Integer.bitCount(ints[0] & ((1 << (slot << 2)) - 1)), n = 3 * Integer.bitCount(flag);
                    display = java.util.Arrays.copyOf(display, display.length + n);
                    System.arraycopy(ints, p, display, display.length - n, n);
                    display[0] |= flag << (slot << 2);
                    break;
                }
            }
        }
        java.util.Map sprites = modelSprites();
        int faces = shape == null ? 0 : shape.longs.length;
        int[] quads = new int[3 + faces * 31];
        quads[0] = faces;
        quads[1] = 4;
        quads[2] = 7;
        for (int i = 0, p = 3; i < faces; ++i, p += 31) {
            long face = shape.longs[i];
            net.minecraft.client.renderer.texture.TextureAtlasSprite sprite = modelSprite(sprites,
                    resolveTexture(chain, shape.stringNames[(int) (face >>> 8) & 0xFFFF]));
            quads[p] = (int) (face >>> 3) & 7 | ((int) face & 7) << 3;
            quads[p + 1] = (int) (face >> 32);
            quads[p + 2] = spriteId(sprite);
            writeFace(quads, p + 3, shape.floats, i * 14, face, sprite);
        }
        AttributeSet root = (AttributeSet) chain.get(chain.size() - 1);
        return new PackedBakedModel(quads, true, (root.flags & 1) == 0, true, false, modelSprite(sprites, resolveTexture(chain, "particle")),
                display[0] == 0 ? null : display, data.bytes, null);
    }

    public static void collectTextures(QuadBuilder builder, AttributeSet data, String name, Set textures) {
        // A parent that cannot be read passes its IOException on undeclared; the caller wraps it.
        List chain;
        try {
            chain = modelChain(data);
        } catch (IOException e) {
            throw ChunkHelper.<RuntimeException>rethrowUnchecked(e);
        }
        for (Object o : chain) {
            AttributeSet set = (AttributeSet) o;
            if (set.kind == 1) {
                for (long face : set.longs) {
                    textures.add(resolveTexture(chain, set.stringNames[(int) (face >>> 8) & 0xFFFF]));
                }
                break;
            }
        }
        textures.add(resolveTexture(chain, "particle"));
        textures.remove("missingno");
    }

    public static IBakedModel getBakedModel(ModelResourceLocation location) {
        synchronized (BlockModelRegistry.modelMaps) {
            return (IBakedModel) BlockModelRegistry.modelMaps.get(location);
        }
    }

    public static void putBakedModel(ModelResourceLocation location, IBakedModel model) {
        synchronized (BlockModelRegistry.modelMaps) {
            BlockModelRegistry.modelMaps.put(location, model);
        }
    }

    public static Object defaultState() {
        // The default model state, as RetexturableModel.getDefaultState.
        return net.minecraft.client.renderer.block.model.ModelRotation.X0_Y0;
    }

    public static AttributeSet lookup(String text) throws IOException {
        // Parses a model file (ModelJson, then modelOf).
        Object parsed = ModelJson.parse(text);
        if (!(parsed instanceof java.util.Map)) {
            throw new IOException("a model must be a JSON object");
        }
        try {
            return modelOf((java.util.Map) parsed);
        } catch (ClassCastException | NullPointerException | IllegalArgumentException e) {
            throw new IOException("malformed model: " + e, e);
        }
    }

    /** A fresh three-state switch: AUTO, neither forced on nor off. */
    public static Flag newFlag() {
        return Flag.AUTO;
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

    // ---- model files: parsing, parent chain, packing ----

    /**
     * A parsed model file as an AttributeSet: stringValue the parent, stringNames/stringArray the
     * texture variables, flags bit 0 "no ambient occlusion", ints the packed display transforms
     * (PackedBakedModel layout), bytes the packed overrides. kind 1 means the file has elements:
     * floats then hold 14 per face (from, to, uv, the element's rotation origin and angle) and longs
     * one per face (facing | list slot << 3 | uv rotation / 90 << 6 | texture variable index << 8 |
     * rotation axis << 24 | rescale << 26 | tint index << 32).
     */
    static AttributeSet modelOf(java.util.Map model) throws IOException {
        AttributeSet data = new AttributeSet();
        data.stringValue = (String) model.get("parent");
        java.util.Map textures = (java.util.Map) model.get("textures");
        if (textures != null) {
            for (Object o : textures.entrySet()) {
                java.util.Map.Entry entry = (java.util.Map.Entry) o;
                setTexture(data, (String) entry.getKey(), (String) entry.getValue());
            }
        }
        if (Boolean.FALSE.equals(model.get("ambientocclusion"))) {
            data.flags |= 1;
        }
        List elements = (List) model.get("elements");
        if (elements != null) {
            data.kind = 1;
            List floats = new java.util.ArrayList();
            List longs = new java.util.ArrayList();
            for (Object e : elements) {
                java.util.Map element = (java.util.Map) e;
                float[] from = modelFloats(element.get("from"), 3, 0.0F), to = modelFloats(element.get("to"), 3, 0.0F);
                java.util.Map turn = (java.util.Map) element.get("rotation");
                float[] origin = modelFloats(turn == null ? null : turn.get("origin"), 3, 0.0F);
                int axis = turn == null ? 0 : "xyz".indexOf((String) turn.get("axis"));
                if (axis < 0) {
                    throw new IllegalArgumentException("rotation axis " + turn.get("axis"));
                }
                long turnBits = (long) axis << 24 | (turn != null && Boolean.TRUE.equals(turn.get("rescale")) ? 1L << 26 : 0L);
                for (Object f : ((java.util.Map) element.get("faces")).entrySet()) {
                    java.util.Map.Entry entry = (java.util.Map.Entry) f;
                    java.util.Map face = (java.util.Map) entry.getValue();
                    int facing = EnumFacing.valueOf(((String) entry.getKey()).toUpperCase(java.util.Locale.ROOT)).ordinal();
                    float[] uv = face.get("uv") != null ? modelFloats(face.get("uv"), 4, 0.0F) : defaultUv(facing, from, to);
                    float[] record = new float[14];
                    System.arraycopy(from, 0, record, 0, 3);
                    System.arraycopy(to, 0, record, 3, 3);
                    System.arraycopy(uv, 0, record, 6, 4);
                    System.arraycopy(origin, 0, record, 10, 3);
                    record[13] = turn == null ? 0.0F : ((Number) turn.get("angle")).floatValue();
                    floats.add(record);
                    String texture = (String) face.get("texture");
                    int variable = texture.startsWith("#") ? textureSlot(data, texture.substring(1), null) : textureSlot(data, texture, texture);
                    Object cull = face.get("cullface");
                    int slot = cull == null ? 6 : EnumFacing.valueOf(((String) cull).toUpperCase(java.util.Locale.ROOT)).ordinal();
                    int rotation = face.get("rotation") == null ? 0 : ((Number) face.get("rotation")).intValue() / 90 & 3;
                    int tint = face.get("tintindex") == null ? -1 : ((Number) face.get("tintindex")).intValue();
                    longs.add(facing | slot << 3 | rotation << 6 | (long) variable << 8 | turnBits | (long) tint << 32);
                }
            }
            data.floats = new float[floats.size() * 14];
            data.longs = new long[longs.size()];
            for (int i = 0; i < longs.size(); ++i) {
                System.arraycopy((float[]) floats.get(i), 0, data.floats, i * 14, 14);
                data.longs[i] = (Long) longs.get(i);
            }
        }
        java.util.Map display = (java.util.Map) model.get("display");
        if (display != null) {
            data.ints = packTransforms(display);
        }
        List overrides = (List) model.get("overrides");
        if (overrides != null && !overrides.isEmpty()) {
            data.bytes = packOverrides(overrides);
        }
        return data;
    }

    /** Index of a texture variable, appended with the given value when the model lacks it. */
    static int textureSlot(AttributeSet data, String name, String value) {
        String[] names = data.stringNames == null ? new String[0] : data.stringNames;
        for (int i = 0; i < names.length; ++i) {
            if (names[i].equals(name)) {
                return i;
            }
        }
        data.stringNames = java.util.Arrays.copyOf(names, names.length + 1);
        data.stringNames[names.length] = name;
        data.stringArray = java.util.Arrays.copyOf(data.stringArray == null ? new String[0] : data.stringArray, names.length + 1);
        data.stringArray[names.length] = value;
        return names.length;
    }

    /** n numbers of a JSON array, or n times the default when absent. */
    static float[] modelFloats(Object list, int n, float absent) {
        float[] values = new float[n];
        for (int i = 0; i < n; ++i) {
            values[i] = list == null ? absent : ((Number) ((List) list).get(i)).floatValue();
        }
        return values;
    }

    /** The game's default uv of a face, from the element's box. */
    static float[] defaultUv(int facing, float[] from, float[] to) {
        switch (facing) {
        case 0:
            return new float[] { from[0], 16 - to[2], to[0], 16 - from[2] };
        case 1:
            return new float[] { from[0], from[2], to[0], to[2] };
        case 2:
            return new float[] { 16 - to[0], 16 - to[1], 16 - from[0], 16 - from[1] };
        case 3:
            return new float[] { from[0], 16 - to[1], to[0], 16 - from[1] };
        case 4:
            return new float[] { from[2], 16 - to[1], to[2], 16 - from[1] };
        default:
            return new float[] { 16 - to[2], 16 - to[1], 16 - from[2], 16 - from[1] };
        }
    }

    /**
     * The display transforms in the PackedBakedModel layout, slots in constructor order; a missing
     * left hand takes the right hand's. Translation is in sixteenths (clamped to 5 blocks), scale
     * clamped to 4, rotation stored as degrees / -57.29578. null when every slot is the default.
     */
    static int[] packTransforms(java.util.Map display) {
        String[] keys = { "thirdperson_lefthand", "thirdperson_righthand", "firstperson_lefthand", "firstperson_righthand", "head", "gui",
                "ground", "fixed" };
        int header = 0;
        int[] out = new int[1 + 8 * 9];
        int p = 1;
        for (int slot = 0; slot < 8; ++slot) {
            java.util.Map transform = (java.util.Map) display.get(keys[slot]);
            if (transform == null && (slot == 0 || slot == 2)) {
                transform = (java.util.Map) display.get(keys[slot + 1]);
            }
            if (transform == null) {
                continue;
            }
            float[][] parts = { modelFloats(transform.get("translation"), 3, 0.0F), modelFloats(transform.get("rotation"), 3, 0.0F),
                    modelFloats(transform.get("scale"), 3, 1.0F) };
            for (int k = 0; k < 3; ++k) {
                float absent = k == 2 ? 1.0F : 0.0F;
                if (parts[k][0] == absent && parts[k][1] == absent && parts[k][2] == absent) {
                    continue;
                }
                header |= 1 << k << (slot << 2);
                for (int j = 0; j < 3; ++j) {
                    float value = k == 0 ? Math.max(-5.0F, Math.min(5.0F, parts[k][j] * 0.0625F))
                            : k == 1 ? parts[k][j] / -57.29578F : Math.max(-4.0F, Math.min(4.0F, parts[k][j]));
                    out[p++] = Float.floatToIntBits(value);
                }
            }
        }
        if (header == 0) {
            return null;
        }
        out[0] = header;
        return java.util.Arrays.copyOf(out, p);
    }

    /**
     * Override records as PackedBakedModel.func_188617_f reads them: the int length of the
     * predicates, the (name, float) predicates, then the model name.
     */
    static byte[] packOverrides(List overrides) throws IOException {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        java.io.DataOutputStream out = new java.io.DataOutputStream(bytes);
        for (Object o : overrides) {
            java.util.Map override = (java.util.Map) o;
            java.io.ByteArrayOutputStream predicates = new java.io.ByteArrayOutputStream();
            java.io.DataOutputStream predicateOut = new java.io.DataOutputStream(predicates);
            for (Object e : ((java.util.Map) override.get("predicate")).entrySet()) {
                java.util.Map.Entry entry = (java.util.Map.Entry) e;
                writeModelString(predicateOut, (String) entry.getKey());
                predicateOut.writeFloat(((Number) entry.getValue()).floatValue());
            }
            out.writeInt(predicates.size());
            predicates.writeTo(out);
            writeModelString(out, (String) override.get("model"));
        }
        return bytes.toByteArray();
    }

    /** The string form readString reads. */
    static void writeModelString(java.io.DataOutputStream out, String text) throws IOException {
        byte[] bytes = text.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        out.writeShort(bytes.length);
        out.write(bytes);
    }

    /** The model followed by its parents, read through the loader, up to a "builtin/" parent. */
    static List modelChain(AttributeSet data) throws IOException {
        List chain = new java.util.ArrayList();
        chain.add(data);
        for (AttributeSet set = data; set.stringValue != null && !set.stringValue.startsWith("builtin/"); chain.add(set)) {
            if (chain.size() > 64) {
                throw new IOException("parent loop at " + set.stringValue);
            }
            set = PackedModelLoader.INSTANCE.modelData(set.stringValue);
        }
        return chain;
    }

    /**
     * The texture a variable names, following "#variable" references; the nearest model in the
     * chain defining it wins. "missingno" when unresolved.
     */
    static String resolveTexture(List chain, String name) {
        for (int depth = 0; depth < 32; ++depth) {
            String value = null;
            for (int i = 0; i < chain.size() && value == null; ++i) {
                AttributeSet set = (AttributeSet) chain.get(i);
                for (int j = 0; set.stringNames != null && j < set.stringNames.length; ++j) {
                    if (set.stringNames[j].equals(name)) {
                        value = set.stringArray[j];
                        break;
                    }
                }
            }
            if (value == null) {
                return "missingno";
            }
            if (!value.startsWith("#")) {
                return value;
            }
            name = value.substring(1);
        }
        return "missingno";
    }

    /** The block atlas's sprites by name (PackedBakedModel.spriteField). */
    static java.util.Map modelSprites() {
        try {
            return (java.util.Map) PackedBakedModel.spriteField.get(net.minecraft.client.Minecraft.func_71410_x().func_147117_R());
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /** The sprite of a texture name, or the atlas's missing sprite. */
    static net.minecraft.client.renderer.texture.TextureAtlasSprite modelSprite(java.util.Map sprites, String name) {
        Object sprite = sprites.get(new net.minecraft.util.ResourceLocation(name).toString());
        return (net.minecraft.client.renderer.texture.TextureAtlasSprite) (sprite != null ? sprite : sprites.get("missingno"));
    }

    /** Sprites named by number in packed quads; numbers are handed out once per sprite. */
    private static final List spriteTable = new java.util.ArrayList();
    private static final java.util.Map spriteNumbers = new java.util.IdentityHashMap();

    static int spriteId(net.minecraft.client.renderer.texture.TextureAtlasSprite sprite) {
        synchronized (spriteTable) {
            Integer number = (Integer) spriteNumbers.get(sprite);
            if (number == null) {
                number = spriteTable.size();
                spriteTable.add(sprite);
                spriteNumbers.put(sprite, number);
            }
            return number;
        }
    }

    static net.minecraft.client.renderer.texture.TextureAtlasSprite spriteAt(int number) {
        synchronized (spriteTable) {
            return (net.minecraft.client.renderer.texture.TextureAtlasSprite) spriteTable.get(number);
        }
    }

    /**
     * The box corner of each face's four vertices, in the game's order: bit 0 takes to.x, bit 1
     * to.y, bit 2 to.z, else from.
     */
    static final byte[] FACE_CORNERS = { 4, 0, 1, 5, 2, 6, 7, 3, 3, 1, 0, 2, 6, 4, 5, 7, 2, 0, 4, 6, 7, 5, 1, 3 };

    /**
     * Four vertices of 7 ints (x, y, z, color, u, v, normal) for one face record of modelOf. An
     * element rotation turns positions about its origin (rescale stretches the two turned axes by
     * 1 / cos(angle)) and the normal with them.
     */
    static void writeFace(int[] out, int p, float[] record, int base, long descriptor,
            net.minecraft.client.renderer.texture.TextureAtlasSprite sprite) {
        int facing = (int) descriptor & 7, rotation = (int) (descriptor >>> 6) & 3;
        int a = (int) (descriptor >>> 24) & 3, b = (a + 1) % 3, c = (a + 2) % 3;
        double angle = Math.toRadians(record[base + 13]), cos = Math.cos(angle), sin = Math.sin(angle);
        double stretch = (descriptor & 1L << 26) != 0 ? 1.0D / cos : 1.0D;
        EnumFacing face = EnumFacing.field_82609_l[facing];
        double[] n = { face.func_82601_c(), face.func_96559_d(), face.func_82599_e() };
        double nb = n[b], nc = n[c];
        n[b] = nb * cos - nc * sin;
        n[c] = nb * sin + nc * cos;
        int normal = ((int) Math.round(n[0] * 127) & 255) | ((int) Math.round(n[1] * 127) & 255) << 8 | ((int) Math.round(n[2] * 127) & 255) << 16;
        double[] pos = new double[3];
        for (int v = 0; v < 4; ++v, p += 7) {
            int corner = FACE_CORNERS[facing * 4 + v];
            for (int axis = 0; axis < 3; ++axis) {
                pos[axis] = record[base + ((corner >> axis & 1) == 0 ? axis : 3 + axis)] / 16.0D;
            }
            double rb = pos[b] - record[base + 10 + b] / 16.0D, rc = pos[c] - record[base + 10 + c] / 16.0D;
            if (angle != 0.0D) {
                pos[b] = (rb * cos - rc * sin) * stretch + record[base + 10 + b] / 16.0D;
                pos[c] = (rb * sin + rc * cos) * stretch + record[base + 10 + c] / 16.0D;
            }
            for (int axis = 0; axis < 3; ++axis) {
                out[p + axis] = Float.floatToRawIntBits((float) pos[axis]);
            }
            out[p + 3] = -1;
            int r = (v + rotation) % 4;
            out[p + 4] = Float.floatToRawIntBits(sprite.func_94214_a(record[base + (r < 2 ? 6 : 8)]));
            out[p + 5] = Float.floatToRawIntBits(sprite.func_94207_b(record[base + (r == 0 || r == 3 ? 7 : 9)]));
            out[p + 6] = normal;
        }
    }

    @SuppressWarnings("unchecked")
    static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
