package miteren;

import com.google.common.collect.Multimap;

import miteren.bootstrap.FcBootstrap;
import miteren.launch.Main;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.PortUnreachableException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.Queue;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.locks.LockSupport;

import net.minecraft.block.Block;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.state.IBlockState;
import net.minecraft.client.Minecraft;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.network.PacketBuffer;
import net.minecraft.scoreboard.Team;
import net.minecraft.server.MinecraftServer;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.ClassInheritanceMultiMap;
import net.minecraft.util.ITickable;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.Style;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.util.text.TextFormatting;
import net.minecraft.util.text.event.ClickEvent;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraft.world.border.WorldBorder;
import net.minecraft.world.chunk.BlockStateContainer;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.IChunkProvider;
import net.minecraft.world.chunk.NibbleArray;
import net.minecraft.world.chunk.storage.ExtendedBlockStorage;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.common.DimensionManager;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinWorldEvent;
import net.minecraftforge.fml.common.CertificateHelper;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.MetadataCollection;
import net.minecraftforge.fml.common.ModMetadata;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.PlayerEvent;
import net.minecraftforge.fml.common.versioning.DefaultArtifactVersion;
import net.minecraftforge.fml.common.versioning.InvalidVersionSpecificationException;
import net.minecraftforge.fml.common.versioning.VersionRange;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.registries.GameData;

import org.apache.logging.log4j.Logger;

public class PropertyUtil {

    // Serializes a version check request with the given nonce.
    private static byte[] encodeRequest(VersionPacket packet, int nonce) throws IOException {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(stream);
        // Layout: magic int, the byte 1, nonce int, major byte, minor short, options byte, version
        // parts, raw jar hash, then seven length-prefixed strings.
        out.writeInt(1901309091);
        // The nonce is stored on the packet as well, so the packet keeps the last nonce that was
        // encoded.
        packet.nonce = nonce;
        out.write(1);
        out.writeInt(packet.nonce);
        out.write(packet.versionMajor);
        out.writeShort(packet.versionMinor);
        // DataOutputStream.write(int) keeps only the low 8 bits, so only options whose ordinal is
        // below 8 survive in the bitmask.
        out.write(encodeOptions(packet));
        writeVersion(packet.versionText, out);
        // The hash goes out raw without a length prefix; runVersionCheck passes either its 32-byte
        // zero array or what hashFile returns for it.
        out.write(packet.jarHash);
        writeString(packet.osName, out);
        writeString(packet.osVersion, out);
        writeString(packet.osArch, out);
        writeString(packet.javaVersion, out);
        writeString(packet.extraInfo1, out);
        writeString(packet.extraInfo2, out);
        writeString(packet.extraInfo3, out);
        out.close();
        return stream.toByteArray();
    }

    /**
     * The cast keeps only the low 16 bits of value; getUnsigned reads it back as 0..65535.
     */
    public static void storeShort(short[] data, int index, int value) {
        data[index] = (short) value;
    }

    // Polynomial approximation of atan2.
    public static double fastAtan2(double y, double x) {
        double absX = Math.abs(x);
        double absY = Math.abs(y);
        // The ratio is always the smaller magnitude over the larger, so the polynomial only sees
        // 0..1; the 1e-10 keeps the division finite when both inputs are 0, which yields an angle
        // of 0.
        double ratio = absX >= absY ? absY / (absX + 1e-10) : absX / absY;
        double square = ratio * ratio;
        // Example: x = y = 1 gives a ratio of about 1 and an angle of 0.7852, against π/4 =
        // 0.7854.
        double angle = ((square * -0.0464964749 + 0.15931422) * square - 0.327622764) * square * ratio + ratio;
        if (absY > absX) {
            angle = 1.5707963267948966 - angle;
        }
        // Quadrant fix-ups: x = −1, y = 1 first gives 0.7852, then π − 0.7852 = 2.3564; a negative
        // y finally flips the sign.
        if (x < 0.0) {
            angle = 3.141592653589793 - angle;
        }
        if (y < 0.0) {
            angle = -angle;
        }
        return angle;
    }

    public static int setMarker(RingBlockingQueue ring, int value) {
        ring.midTail = value;
        return value;
    }

    public static void noop() {
    }

    /**
     * Sums the squared channel differences over red, green and blue; on a tie the lower index wins.
     */
    private static int nearestChatColor(int rgb) {
        // The channels are taken from a 0xRRGGBB value, and any bits above the low 24 are ignored.
        int r = rgb >> 16 & 0xFF;
        int g = rgb >> 8 & 0xFF;
        int b = rgb & 0xFF;
        int bestDistance = Integer.MAX_VALUE;
        int result = 0;
        // Each distance is at most 3 × 255² = 195,075, far below Integer.MAX_VALUE, so the first
        // entry always sets bestDistance; toComponent uses the result as an index into
        // TextFormatting.values(), so the palette order has to match that enum's first 16
        // constants.
        for (int i = 0; i < 16; ++i) {
            int color = ChatColors.palette[i];
            int distance = AsmUtil.square((color >> 16 & 0xff) - r)
                    + AsmUtil.square((color >> 8 & 0xff) - g)
                    + AsmUtil.square((color & 0xff) - b);
            if (distance < bestDistance) {
                result = i;
                bestDistance = distance;
            }
        }
        return result;
    }

    public static int getTaskCount() {
        return WorkerPool.tasks.size();
    }

    private static void updateHeightMapAt(Chunk chunk, int x, int y, int z) {
        int height = chunk.func_76611_b(x & 0xf, z & 0xf);
        // Only a block at or above the row just under the column's func_76611_b value can change
        // that column's height, so lower positions are skipped; with a value of 64, y 63 and up
        // are checked.
        if (y >= height - 1) {
            BlockPos.MutableBlockPos pos = ((LightUpdateBuffers) ThreadLocalHolder.lightUpdateBuffers.get()).pos;
            IBlockState state = chunk.func_186032_a(x, y, z);
            // Air is given opacity 0 without asking the state, as the other air checks here do.
            int opacity = state == BlockStates.airState ? 0
                    : state.getLightOpacity(chunk.func_177412_p(), pos.func_181079_c(x, y, z));
            chunk.func_177412_p();
            updateHeightMap(chunk, x, y, z, height, opacity, pos);
        }
    }

    private static Chunk getChunk(NeighborChunks neighbors, int chunkX, int chunkZ) {
        int index = getNeighborIndex(neighbors, chunkX, chunkZ);
        Chunk chunk;
        // A cached slot is used unless it is empty or holds NeighborChunks.missing; otherwise the
        // chunk is fetched with func_72964_e and, when inside the 3 × 3 window, stored back so
        // later lookups in the same update hit the cache. Coordinates outside the window are
        // fetched on every call.
        if (index >= 0 && (chunk = neighbors.chunks[index]) != null && chunk != NeighborChunks.missing) {
            return chunk;
        }
        Chunk loaded = neighbors.world.func_72964_e(chunkX, chunkZ);
        if (index >= 0) {
            neighbors.chunks[index] = loaded;
        }
        return loaded;
    }

    public static void forgetWorld(WorldServer world) {
        if (world != null) {
            DimensionWorldCache.WEAK_WORLD_MAP.remove(world);
        }
    }

    public static RingBlockingQueue getTasks() {
        return WorkerPool.tasks;
    }

    // Sorts the data in place and returns each old entry's new index, or null if it was already sorted.
    public static int[] sortAndRemap(short[] data) {
        // Values compare as unsigned 16-bit numbers and the pass stops at the first descent; an
        // empty or one-element array counts as sorted and yields null.
        boolean sorted = true;
        int previous = -1;
        for (int i = 0; i < data.length; ++i) {
            int value = data[i] & 0xffff;
            if (value < previous) {
                sorted = false;
                break;
            }
            previous = value;
        }
        if (sorted) {
            return null;
        }
        // The copy keeps the old order for the remap. Example: [7, 2, 9] sorts to [2, 7, 9] and
        // the result is [1, 0, 2]; equal old values map to whichever equal slot binarySearch lands
        // on, so two entries can share one new index.
        int[] result = new int[data.length];
        short[] copy = Arrays.copyOf(data, data.length);
        insertionSort(data);
        for (int i = 0; i < data.length; ++i) {
            result[i] = binarySearch(data, copy[i] & 0xffff);
        }
        return result;
    }

    public static void stripStackTrace(Throwable throwable) {
        if (StackTraceFilter.$assertionsOff) {
            return;
        }
        // Every throwable in the cause chain gets its own trace filtered, and setStackTrace is
        // skipped when filterStackTrace hands back the same array.
        for (; throwable != null; throwable = throwable.getCause()) {
            StackTraceElement[] stack = throwable.getStackTrace();
            StackTraceElement[] filtered = filterStackTrace(stack, 0);
            if (filtered != stack) {
                throwable.setStackTrace(filtered);
            }
        }
    }

    public static IBlockState getBlockState(NeighborChunks neighbors, int x, int y, int z) {
        // Positions beyond ±30,000,000 horizontally or outside 0..255 vertically read as air
        // without touching any chunk.
        if (!(x >= -30000000 && z >= -30000000 && x < 30000000 && z < 30000000 && y >= 0 && y < 256)) {
            return BlockStates.airState;
        }
        // getChunkAt may go to the world when the chunk lies outside the 3 × 3 cache; a missing
        // section means air.
        ExtendedBlockStorage storage = getChunkAt(neighbors, x, z).func_76587_i()[y >> BitConstants.SHIFT];
        if (storage == null) {
            return BlockStates.airState;
        }
        return storage.func_177485_a(x & 0xf, y & 0xf, z & 0xf);
    }

    // Index into a 29 x 256 x 29 box centered on the origin column.
    private static int packOffset(int x, int y, int z) {
        // x and z are offsets from the changed block and must stay within −14..14, y within
        // 0..255; the checks run only when ThreadLocalHolder.assertionsOff is false.
        if (!ThreadLocalHolder.assertionsOff && (x < -14 || x > 14)) {
            throw new AssertionError();
        }
        if (!ThreadLocalHolder.assertionsOff && (y < 0 || y >= 256)) {
            throw new AssertionError();
        }
        if (!ThreadLocalHolder.assertionsOff && (z < -14 || z > 14)) {
            throw new AssertionError();
        }
        // 29 × 256 × 29 = 215,296 positions. Example: (0, 0, 0) maps to (0 × 29 + 14) × 29 + 14 =
        // 420.
        return (y * 29 + (z + 14)) * 29 + (x + 14);
    }

    private static void relightQueued(IntQueue queue, NeighborChunks neighbors, int originX, int originZ, boolean sky) {
        // Entries come from propagateDarkness: bits 0–7 hold x and 8–15 z relative to the origin,
        // 16–23 y, 24–27 the block's own source light and 28–31 its opacity.
        DequeIterator it = BytecodeUtil.queueIterator(queue);
        while (it.hasNext()) {
            int entry = it.nextInt();
            int x = originX + (entry & 0xff);
            int y = entry >>> 16 & 0xff;
            int z = originZ + (entry >>> 8 & 0xff);
            int level = entry >>> 24 & 0xf;
            int opacity = entry >>> 28;
            Chunk chunk = getChunkAt(neighbors, x, z);
            // The new value is the brightest neighbor minus this block's opacity; it is written
            // only when it beats the stored level, and a missing section is created with sky
            // prefill first.
            int light = (sky ? maxNeighborSkyLight(neighbors, chunk, x, y, z)
                    : maxNeighborBlockLight(neighbors, chunk, x, y, z)) - opacity;
            if (light > level) {
                ExtendedBlockStorage storage = chunk.func_76587_i()[y >>> BitConstants.SHIFT];
                if (storage == null) {
                    storage = createSection(chunk, y >>> BitConstants.SHIFT, true);
                }
                if (sky) {
                    storage.func_76657_c(x & 0xf, y & 0xf, z & 0xf, light);
                } else {
                    storage.func_76677_d(x & 0xf, y & 0xf, z & 0xf, light);
                }
                level = light;
            }
            // Entries at 1 or below can't spread, so they are dropped; the rest are rewritten with
            // the level in bits 24–27 and the opacity nibble cleared, which is the form
            // propagateLight reads when updateLight hands it this queue.
            if (level <= 1) {
                it.remove();
                continue;
            }
            it.set(level << 24 | entry & 0xffffff);
        }
    }

    public static void insertionSort(short[] data) {
        // Values compare as unsigned 16-bit numbers, so a stored −1 (0xffff) sorts last; the
        // strict > keeps equal values in their order. Example: [9, 2, 5] becomes [2, 9, 5] and
        // then [2, 5, 9].
        for (int i = 1; i < data.length; ++i) {
            int value = data[i] & 0xffff;
            int j;
            int current;
            for (j = i - 1; j >= 0 && (current = data[j] & 0xffff) > value; --j) {
                data[j + 1] = (short) current;
            }
            data[j + 1] = (short) value;
        }
    }

    private static void mergeEdgeX(IBlockAccess access, Chunk chunk, Chunk neighbor, int edge, boolean sky, int minY,
            int maxSection, BlockPos.MutableBlockPos pos, IntQueue queue) {
        // edge is 0 or 15, the x of this chunk's border column. A light byte holds two blocks with
        // the even x in the low nibble, so x 0 is byte column 0 with shift 0 and x 15 is byte
        // column 7 with shift 4; the neighbor's facing column is the other one, reached with
        // neighborOffset +7 or −7 and neighborShift 4 or 0.
        int firstSection = minY >>> BitConstants.SHIFT;
        int column = edge >>> 1;
        int shift = (edge & 1) << 2;
        int neighborShift = 4 - shift;
        int neighborOffset = 7 - 2 * column;
        // indexOffset moves a nibble index in this chunk to the neighbor's facing nibble: +15 for
        // edge 0 and −15 for edge 15.
        int indexOffset = edge * -2 + 15;
        int[] heightMap;
        int[] neighborHeightMap;
        if (sky) {
            heightMap = chunk.func_177445_q();
            neighborHeightMap = neighbor.func_177445_q();
        } else {
            neighborHeightMap = null;
            heightMap = null;
        }
        for (int section = firstSection; section < maxSection; section++) {
            ExtendedBlockStorage storage = chunk.func_76587_i()[section];
            ExtendedBlockStorage neighborStorage = neighbor.func_76587_i()[section];
            // Block light can skip sections missing on both sides, since both read 0; sky light
            // can't, because a missing section can still be lit according to the height map.
            if (sky || storage != null || neighborStorage != null) {
                byte[] light;
                byte[] neighborLight;
                if (sky) {
                    light = storage != null ? storage.func_76671_l().func_177481_a() : null;
                    neighborLight = neighborStorage != null ? neighborStorage.func_76671_l().func_177481_a() : null;
                } else {
                    light = storage != null ? storage.func_76661_k().func_177481_a() : null;
                    neighborLight = neighborStorage != null ? neighborStorage.func_76661_k().func_177481_a() : null;
                }
                // Only the first section starts part way up, at minY's layer within it (128 bytes
                // per layer); steps of 8 bytes walk one border block per z row, and 2048 bytes end
                // the section.
                int index = column;
                if (section == firstSection) {
                    index += (minY & (1 << BitConstants.SHIFT) - 1) << 7;
                }
                for (; index < 2048; index += 8) {
                    int level;
                    // Without a section the sky level is derived from the height map: 15 where the
                    // column height is at or below the block's y, 0 otherwise.
                    if (light != null) {
                        level = light[index] >>> shift & 0xf;
                    } else if (sky && heightMap[index << 1 & 0xff | edge & 1]
                            <= (section << BitConstants.SHIFT | index >>> (BitConstants.SHIFT << 1) - 1)) {
                        level = 15;
                    } else {
                        level = 0;
                    }
                    int neighborIndex = index + neighborOffset;
                    int neighborLevel;
                    if (neighborLight != null) {
                        neighborLevel = neighborLight[neighborIndex] >>> neighborShift & 0xf;
                    } else if (sky && neighborHeightMap[neighborIndex << 1 & 0xff | ~edge & 1]
                            <= (section << BitConstants.SHIFT
                                    | neighborIndex >>> (BitConstants.SHIFT << 1) - 1)) {
                        neighborLevel = 15;
                    } else {
                        neighborLevel = 0;
                    }
                    // Only gaps of 2 or more are handed on, since a gap of 1 is what spreading
                    // across an opacity of 1 already leaves.
                    if (Math.abs(level - neighborLevel) >= 2) {
                        int blockIndex = index << 1 | edge & 1;
                        mergeEdgeBlock(access, chunk, neighbor, sky, section, blockIndex, blockIndex + indexOffset,
                                level, neighborLevel, pos, queue);
                    }
                }
            }
        }
    }

    private static void fillSkyLight(Chunk chunk, int section, ExtendedBlockStorage storage) {
        int baseY = section << 4;
        // The section is skipped when func_177442_v is at or above its top. Example: baseY 64 and
        // a column height of 70 set y 6..15 of that column to 15; a height below 64 sets the whole
        // column. Values are only raised to 15, never cleared.
        if (chunk.func_177442_v() < baseY + 16) {
            int[] heightMap = chunk.func_177445_q();
            NibbleArray skyLight = storage.func_76671_l();
            for (int column = 0; column < 256; ++column) {
                for (int y = Math.max(0, heightMap[column] - baseY); y < 16; ++y) {
                    skyLight.func_177482_a(y << (BitConstants.SHIFT << 1) | column, 15);
                }
            }
        }
    }

    public static DifficultyInstance getDifficulty(World world, BlockPos pos) {
        int chunkX = pos.func_177958_n() >> 4;
        int chunkZ = pos.func_177952_p() >> 4;
        Chunk chunk;
        // Any throwable from the lookup is swallowed and treated as no chunk, which gives an
        // inhabited time of 0 and a factor of 0 instead of func_130001_d.
        try {
            chunk = world.func_72863_F().func_186026_b(chunkX, chunkZ);
        } catch (Throwable e) {
            chunk = null;
        }
        long inhabitedTime;
        float moonPhaseFactor;
        if (chunk != null) {
            inhabitedTime = chunk.func_177416_w();
            moonPhaseFactor = world.func_130001_d();
        } else {
            inhabitedTime = 0L;
            moonPhaseFactor = 0.0F;
        }
        return new DifficultyInstance(world.func_175659_aa(), world.func_72820_D(), inhabitedTime, moonPhaseFactor);
    }

    public static Side getSide() {
        return FMLCommonHandler.instance().getSide();
    }

    public static NamedLogger getLogger() {
        return UpdateChecker.logger;
    }

    private static void collectPartBoxes(Entity[] parts, Entity entity, AxisAlignedBB box, boolean checkCollisionBox,
            List list) {
        // The box grown by 0.25 on each side is a coarse filter through func_186668_a; the exact
        // func_72326_a test against the original box decides what is added. Parts equal to the
        // entity, or for which func_184223_x is true, are skipped.
        double minX = box.field_72340_a - 0.25;
        double maxX = box.field_72336_d + 0.25;
        double minY = box.field_72338_b - 0.25;
        double maxY = box.field_72337_e + 0.25;
        double minZ = box.field_72339_c - 0.25;
        double maxZ = box.field_72334_f + 0.25;
        for (Entity part : parts) {
            if (part != entity && part.func_174813_aQ().func_186668_a(minX, minY, minZ, maxX, maxY, maxZ)
                    && !entity.func_184223_x(part)) {
                AxisAlignedBB partBox;
                if ((partBox = part.func_70046_E()) != null && box.func_72326_a(partBox)) {
                    list.add(partBox);
                }
                AxisAlignedBB collisionBox;
                // The box from the querying entity's func_70114_g is requested only when
                // checkCollisionBox is set.
                if (checkCollisionBox && (collisionBox = entity.func_70114_g(part)) != null
                        && box.func_72326_a(collisionBox)) {
                    list.add(collisionBox);
                }
            }
        }
    }

    /**
     * Maps opacity into 1..15 so each propagation step loses at least one level: air and values
     * below 2 become 1, values of 15 or more become 15 for non-emitting states and 1 for emitting
     * ones. Example: 3 stays 3, 0 becomes 1, and 255 with light 14 becomes 1.
     */
    private static int getEffectiveOpacity(IBlockState state, IBlockAccess access, BlockPos.MutableBlockPos pos) {
        if (state == BlockStates.airState) {
            return 1;
        }
        int opacity = state.getLightOpacity(access, pos);
        if (opacity < 2) {
            return 1;
        }
        if (opacity >= 15) {
            if (state.getLightValue(access, pos) == 0) {
                return 15;
            }
            return 1;
        }
        return opacity;
    }

    private static void mergeEdgeZ(IBlockAccess access, Chunk chunk, Chunk neighbor, int edge, boolean sky, int minY,
            int maxSection, BlockPos.MutableBlockPos pos, IntQueue queue) {
        // edge is 0 or 15, the z of this chunk's border row. A z row of 16 blocks is 8 bytes, so
        // the loop reads those 8 bytes and then jumps 120 more to the same row of the next layer
        // (8 + 120 = 128 bytes per layer); neighborOffset reaches the neighbor's opposite row,
        // +120 bytes from row 0 and −120 from row 15.
        int firstSection = minY >>> BitConstants.SHIFT;
        int rowStart = edge << BitConstants.SHIFT - 1;
        int neighborOffset = 120 - 2 * rowStart;
        // The same move in nibbles for mergeEdgeBlock: +240 or −240, which is 15 rows of 16.
        int indexOffset = edge * -32 + 240;
        int[] heightMap;
        int[] neighborHeightMap;
        if (sky) {
            heightMap = chunk.func_177445_q();
            neighborHeightMap = neighbor.func_177445_q();
        } else {
            neighborHeightMap = null;
            heightMap = null;
        }
        for (int section = firstSection; section < maxSection; section++) {
            ExtendedBlockStorage storage = chunk.func_76587_i()[section];
            ExtendedBlockStorage neighborStorage = neighbor.func_76587_i()[section];
            if (sky || storage != null || neighborStorage != null) {
                byte[] light;
                byte[] neighborLight;
                if (sky) {
                    light = storage != null ? storage.func_76671_l().func_177481_a() : null;
                    neighborLight = neighborStorage != null ? neighborStorage.func_76671_l().func_177481_a() : null;
                } else {
                    light = storage != null ? storage.func_76661_k().func_177481_a() : null;
                    neighborLight = neighborStorage != null ? neighborStorage.func_76661_k().func_177481_a() : null;
                }
                int index = rowStart;
                if (section == firstSection) {
                    index += (minY & (1 << BitConstants.SHIFT) - 1) << 7;
                }
                for (; index < 2048; index += 120) {
                    for (int step = 0; step < 8; step++) {
                        byte packed;
                        if (light != null) {
                            packed = light[index];
                        } else if (!sky) {
                            packed = 0;
                        } else {
                            // Without a section the sky value is rebuilt from the height map for
                            // both blocks of the byte: 15 in the low nibble for the even x and
                            // 0xf0 for the odd x, each when its column height is at or below y.
                            packed = 0;
                            int y = section << BitConstants.SHIFT | index >>> (BitConstants.SHIFT << 1) - 1;
                            if (heightMap[index << 1 & 0xff] <= y) {
                                packed = 15;
                            }
                            if (heightMap[index << 1 & 0xff | 1] <= y) {
                                packed |= 0xf0;
                            }
                        }
                        int neighborIndex = index + neighborOffset;
                        byte neighborPacked;
                        if (neighborLight != null) {
                            neighborPacked = neighborLight[index + neighborOffset];
                        } else if (!sky) {
                            neighborPacked = 0;
                        } else {
                            neighborPacked = 0;
                            int y = section << BitConstants.SHIFT
                                    | neighborIndex >>> (BitConstants.SHIFT << 1) - 1;
                            if (neighborHeightMap[neighborIndex << 1 & 0xff] <= y) {
                                neighborPacked = 15;
                            }
                            if (neighborHeightMap[neighborIndex << 1 & 0xff | 1] <= y) {
                                neighborPacked |= 0xf0;
                            }
                        }
                        // Each byte is split into its two blocks and compared separately; the 0xf
                        // mask undoes the sign extension of the byte.
                        for (int half = 0; half < 2; half++) {
                            int level = packed >>> (half << 2) & 0xf;
                            int neighborLevel = neighborPacked >>> (half << 2) & 0xf;
                            if (Math.abs(level - neighborLevel) >= 2) {
                                int blockIndex = index << 1 | half;
                                mergeEdgeBlock(access, chunk, neighbor, sky, section, blockIndex,
                                        blockIndex + indexOffset, level, neighborLevel, pos, queue);
                            }
                        }
                        index++;
                    }
                }
            }
        }
    }

    private static void writeString(String value, OutputStream out) throws IOException {
        // null goes out as the text "null", and strings are cut to 127 characters so the length
        // fits the single prefix byte written by write(int).
        if (value == null) {
            value = "null";
        }
        if (value.length() > 127) {
            value = value.substring(0, 127);
        }
        out.write(value.length());
        out.write(BytecodeUtil.toBytes(value));
    }

    public static boolean isLightingComplete(Chunk chunk) {
        // All three chunk flags must be set and edgesPendingField clear; computeChunkLight sets
        // that field and lightChunkEdges clears it.
        return chunk.func_186035_j() && chunk.func_177419_t() && chunk.func_177423_u()
                && !BytecodeUtil.getBoolean(ChunkFieldLookup.edgesPendingField, chunk);
    }

    // Polynomial approximation of atan.
    public static double fastAtan(double value) {
        // Values beyond ±1 use atan(v) = π/2 − atan(1/v) so the polynomial stays on 0..1.
        double abs = Math.abs(value);
        double ratio = abs <= 1.0 ? abs : 1.0 / abs;
        double square = ratio * ratio;
        double angle = ((square * -0.0464964749 + 0.15931422) * square - 0.327622764) * square * ratio + ratio;
        // Example: 2 gives a ratio of 0.5 and a polynomial of 0.46366, then π/2 − 0.46366 =
        // 1.10713, against atan(2) = 1.10715.
        if (abs > 1.0) {
            angle = 1.5707963267948966 - angle;
        }
        if (value < 0.0) {
            angle = -angle;
        }
        return angle;
    }

    public static void generateHeightMap(Chunk chunk) {
        chunk.func_177446_d(true);
        ExtendedBlockStorage[] sections = chunk.func_76587_i();
        int topSection = sections.length - 1;
        // Finds the highest non-null section; with none, topSection ends at −1 and every column
        // stays 0.
        while (sections[topSection] == null && --topSection >= 0) {
        }
        NeighborChunks neighbors = neighborsOf(chunk);
        BlockPos.MutableBlockPos pos = ((ChunkLightingBuffers) ChunkReflection.lightingBuffers.get()).pos;
        int baseX = chunk.field_76635_g << BitConstants.SHIFT;
        int baseZ = chunk.field_76647_h << BitConstants.SHIFT;
        int[] heightMap = chunk.func_177445_q();
        Arrays.fill(heightMap, 0);
        // lowest only counts columns where a block was found; if no column found one it is set to
        // 0 below.
        int lowest = Integer.MAX_VALUE;
        // Each column is scanned from the top section down to the first non-air state with opacity
        // above 0, and its height is that y plus 1. Example: an opaque block at y 70 gives 71.
        for (int column = 0; column < 256; ++column) {
            sectionLoop:
            for (int section = topSection; section >= 0; --section) {
                ExtendedBlockStorage storage = sections[section];
                if (storage != null) {
                    BlockStateContainer container = storage.func_186049_g();
                    for (int y = 15; y >= 0; --y) {
                        IBlockState state = getState(container, y << (BitConstants.SHIFT << 1) | column);
                        int height = section << BitConstants.SHIFT | y;
                        if (state != BlockStates.airState && state.getLightOpacity(neighbors, pos.func_181079_c(
                                baseX | column & 0xf, height, baseZ | column >>> BitConstants.SHIFT)) > 0) {
                            height++;
                            heightMap[column] = height;
                            if (height < lowest) {
                                lowest = height;
                            }
                            break sectionLoop;
                        }
                    }
                }
            }
        }
        if (lowest == Integer.MAX_VALUE) {
            lowest = 0;
        }
        setHeightMapMinimum(chunk, lowest);
        Arrays.fill((int[]) BytecodeUtil.getField(ChunkReflection.precipitationHeightMapField, chunk), -999);
    }

    public static StackTraceElement[] getStackTrace(Thread thread) {
        // The first three frames of the thread's trace are dropped before filtering.
        return filterStackTrace(thread.getStackTrace(), 3);
    }

    public static int getMaxBlockId() {
        // 4096 is both the floor and the fallback: the reflective read adds one to MAX_BLOCK_ID to
        // get a count, and any failure is logged and leaves 4096.
        int max = 4096;
        try {
            max = Math.max(4096, BytecodeUtil.getStaticInt(GameData.class, "MAX_BLOCK_ID") + 1);
        } catch (Exception e) {
            AsmUtil.logInfo(Logs.log, "Can't retrieve MAX_BLOCK_ID: %s", e.getMessage());
        }
        return max;
    }

    public static Entity[] getEntities(EntityIterable holder) {
        return holder.entities;
    }

    public static List getPushableEntities(Entity entity) {
        // A team rule of NEVER ends the query at once; an entity without a team uses ALWAYS.
        Team team = entity.func_96124_cp();
        Team.CollisionRule rule;
        if (team != null) {
            if ((rule = team.func_186681_k()) == Team.CollisionRule.NEVER) {
                return JavaUtils.emptyList();
            }
        } else {
            rule = Team.CollisionRule.ALWAYS;
        }
        World world = entity.func_130014_f_();
        AxisAlignedBB box = entity.func_174813_aQ();
        // When field_72995_K is set only the player from the side proxy is considered: a different
        // entity in the same world, not func_175149_v, with func_70104_M true and an intersecting
        // box, and team rules on both sides that allow it.
        if (world.field_72995_K) {
            EntityPlayer player = MiterenModContainer.sideProxy.getPlayer();
            if (player != null && player != entity && player.func_130014_f_() == entity.func_130014_f_()
                    && !player.func_175149_v() && player.func_70104_M() && player.func_174813_aQ().func_72326_a(box)) {
                if (!ThreadLocalRegistry.assertionsOff && !player.func_175144_cb()) {
                    throw new AssertionError();
                }
                Team playerTeam = player.func_96124_cp();
                Team.CollisionRule playerRule = playerTeam != null ? playerTeam.func_186681_k()
                        : Team.CollisionRule.ALWAYS;
                // Same team needs neither side to hide from its own team; different teams or no
                // team need neither side to hide from other teams; NEVER on the player's side
                // always excludes.
                boolean sameTeam = team != null && team == playerTeam;
                if (playerRule != Team.CollisionRule.NEVER && (!sameTeam
                        && rule != Team.CollisionRule.HIDE_FOR_OTHER_TEAMS
                        && playerRule != Team.CollisionRule.HIDE_FOR_OTHER_TEAMS
                        || sameTeam && rule != Team.CollisionRule.HIDE_FOR_OWN_TEAM
                                && playerRule != Team.CollisionRule.HIDE_FOR_OWN_TEAM)) {
                    ArrayList list = new ArrayList<>(1);
                    list.add(entity);
                    return list;
                }
            }
            return JavaUtils.emptyList();
        }
        // Otherwise every chunk and section covering the box grown by World.MAX_ENTITY_RADIUS is
        // scanned; sections clamp to 0..15 and unloaded chunks are skipped.
        double radius = World.MAX_ENTITY_RADIUS;
        int minChunkX = BytecodeUtil.floor(box.field_72340_a - radius) >> BitConstants.SHIFT;
        int maxChunkX = BytecodeUtil.ceil(box.field_72336_d + radius - 1.0) >> BitConstants.SHIFT;
        int minSection = Math.max(0, BytecodeUtil.floor(box.field_72338_b - radius) >> BitConstants.SHIFT);
        int maxSection = Math.min(15, BytecodeUtil.ceil(box.field_72337_e + radius - 1.0) >> BitConstants.SHIFT);
        int minChunkZ = BytecodeUtil.floor(box.field_72339_c - radius) >> BitConstants.SHIFT;
        int maxChunkZ = BytecodeUtil.ceil(box.field_72334_f + radius - 1.0) >> BitConstants.SHIFT;
        // The list stays null until addIfCollidable adds something, so a query without hits
        // allocates nothing and returns JavaUtils.emptyList().
        ArrayList list = null;
        for (int chunkZ = minChunkZ; chunkZ <= maxChunkZ; chunkZ++) {
            for (int chunkX = minChunkX; chunkX <= maxChunkX; chunkX++) {
                Chunk chunk = world.func_72863_F().func_186026_b(chunkX, chunkZ);
                if (chunk != null) {
                    ClassInheritanceMultiMap[] maps = chunk.func_177429_s();
                    for (int section = minSection; section <= maxSection; section++) {
                        ClassInheritanceMultiMap map = maps[section];
                        if (!map.isEmpty()) {
                            EntityHolder entities = (EntityHolder) map;
                            // Each EntityHolder keeps pushable entities in two arrays, and both are
                            // scanned.
                            for (int part = 0; part < 2; part++) {
                                Object[] values;
                                int size;
                                if (part == 0) {
                                    values = entities.getLivingEntities();
                                    size = entities.getLivingCount();
                                } else {
                                    values = entities.getOtherEntities();
                                    size = entities.getOtherCount();
                                }
                                for (int i = 0; i < size; i++) {
                                    list = addIfCollidable(entity, (Entity) values[i], box, team, rule, list);
                                }
                            }
                        }
                    }
                }
            }
        }
        if (list != null) {
            return list;
        }
        return JavaUtils.emptyList();
    }

    private static boolean isUpdateAvailable(UpdateChecker check) {
        return check.finished && check.status == VersionStatus.OUTDATED;
    }

    public static int getStateId(IBlockState state) {
        return Block.field_176229_d.func_148747_b(state);
    }

    public static void pushLong(LongQueue ring, long value) {
        // The array length must be a power of two, because wrapping uses a mask. The value goes in
        // first; if tail then meets head the ring is full and doubles by copying head..end, then
        // 0..head. Example: length 4 and head 1 with tail wrapping to 1 gives length 8, the four
        // values at 0..3, head 0 and tail 4.
        ring.elements[ring.tail] = value;
        ring.tail = ring.tail + 1 & ring.elements.length - 1;
        if (ring.tail == ring.head) {
            if (!LongQueue.assertionsOff && ring.tail != ring.head) {
                throw new AssertionError();
            }
            long[] grown = new long[ring.elements.length << 1];
            System.arraycopy(ring.elements, ring.head, grown, 0, ring.elements.length - ring.head);
            System.arraycopy(ring.elements, 0, grown, ring.elements.length - ring.head, ring.head);
            ring.head = 0;
            ring.tail = ring.elements.length;
            ring.elements = grown;
        }
    }

    private static VersionResponse readResponse(UpdateChecker check, DatagramSocket socket, DataInputStream in,
            RequestType type, DatagramPacket packet, VersionPacket request) throws IOException {
        // type is the byte after the magic int, already range-checked by runVersionCheck.
        switch (type) {
            case Latest:
                return new VersionResponse(VersionStatus.LATEST, (byte) 0);
            case Outdated:
                return new VersionResponse(VersionStatus.OUTDATED, (byte) 0);
            case Info: {
                if (in.available() < 3) {
                    return new VersionResponse(VersionStatus.TRUNCATED, (byte) 0);
                }
                int major = in.read();
                int minor = in.readShort() & 0xffff;
                // The reply is LATEST when its version isn't above the request's, comparing major
                // first and minor only on a tie. Example: against request 3.5, replies 3.4 and 3.5
                // give LATEST, 3.6 and 4.0 give OUTDATED.
                if (major <= request.versionMajor && (major != request.versionMajor || minor <= request.versionMinor)) {
                    return new VersionResponse(VersionStatus.LATEST, (byte) 0);
                }
                return new VersionResponse(VersionStatus.OUTDATED, (byte) 0);
            }
            case Nonce:
                // A nonce reply carries one 4-byte int; runVersionCheck resends the request with
                // it.
                if (in.available() < 4) {
                    return new VersionResponse(VersionStatus.TRUNCATED, (byte) 0);
                }
                return new VersionResponse(in.readInt());
            case LatestMessage:
            case OutdatedMessage:
            case InfoMessage:
                try {
                    // Message types map to their plain type by ordinal distance, so RequestType
                    // must list LatestMessage, OutdatedMessage and InfoMessage in the same
                    // relative order as Latest, Outdated and Info.
                    VersionResponse response = readResponse(check, socket, in,
                            RequestType.values()[type.ordinal() - RequestType.LatestMessage.ordinal()
                                    + RequestType.Latest.ordinal()], packet, request);
                    if (response.status != VersionStatus.LATEST && response.status != VersionStatus.OUTDATED) {
                        return response;
                    }
                    // readUTF needs its 2-byte length first; a string that runs past the data
                    // throws and ends as MALFORMED through the catch below.
                    if (in.available() < 2) {
                        return new VersionResponse(VersionStatus.TRUNCATED, (byte) 0);
                    }
                    String text = in.readUTF();
                    byte[] signature = new byte[BytecodeUtil.signatureLength()];
                    // The last 64 bytes of the datagram are the signature over everything before
                    // them, magic and type byte included; the array read here is sized by
                    // signatureLength().
                    if (in.available() < 64) {
                        return new VersionResponse(VersionStatus.TRUNCATED, (byte) 0);
                    }
                    in.readFully(signature);
                    int length = packet.getLength();
                    byte[] signed = new byte[length - 64];
                    System.arraycopy(packet.getData(), packet.getOffset(), signed, 0, length - 64);
                    if (!BytecodeUtil.verifySignature(signed, signature, UpdateChecker.publicKey)) {
                        return new VersionResponse(VersionStatus.BAD_SIGNATURE, (byte) 0);
                    }
                    // Only a verified reply sets check.messages: the text is split on runs of CR
                    // and LF and each line becomes one component through parseMarkup and
                    // toComponent; an empty text gives an empty list.
                    List messages = new ArrayList<>();
                    if (text.length() != 0) {
                        for (String line : text.split("[\\r\\n]+")) {
                            TextNode root = new TextNode();
                            parseMarkup(root, line);
                            messages.add(toComponent(root, (ITextComponent) null));
                        }
                    }
                    check.messages = messages;
                    return response;
                } catch (IOException e) {
                    return new VersionResponse(VersionStatus.MALFORMED, (byte) 0);
                }
            default:
                return new VersionResponse(VersionStatus.UNKNOWN_RESPONSE, (byte) 0);
        }
    }

    private static int relightBlock(Chunk chunk, int x, int y, int z) {
        LightUpdateBuffers buffers = (LightUpdateBuffers) ThreadLocalHolder.lightUpdateBuffers.get();
        NeighborChunks neighbors = neighborsOf(chunk);
        BlockPos.MutableBlockPos pos = buffers.pos;
        pos.func_181079_c(x, y, z);
        boolean hasSky = chunk.func_177412_p().field_73011_w.func_191066_m();
        ExtendedBlockStorage storage = chunk.func_76587_i()[y >>> BitConstants.SHIFT];
        int oldLight;
        int lightValue;
        int opacity;
        int effectiveOpacity;
        // A missing section means no stored light, no emission and opacity 0, with an effective
        // opacity of 1.
        if (storage == null) {
            oldLight = 0;
            lightValue = 0;
            opacity = 0;
            effectiveOpacity = 1;
        } else {
            oldLight = storage.func_76674_d(x & 0xf, y & 0xf, z & 0xf);
            IBlockState state = storage.func_177485_a(x & 0xf, y & 0xf, z & 0xf);
            lightValue = state.getLightValue(neighbors, pos);
            opacity = state.getLightOpacity(neighbors, pos);
            effectiveOpacity = adjustOpacity(opacity, lightValue);
        }
        // Block light is handled first, sky light only when the world has sky; the result is the
        // larger radius of the two, or −1 when neither changed.
        int radius = updateLight(neighbors, chunk, x, y, z, false, storage, oldLight, lightValue, effectiveOpacity,
                buffers);
        int height = chunk.func_76611_b(x & 0xf, z & 0xf);
        if (hasSky) {
            int oldSky;
            int skySource;
            // At or above the column height the old sky value is 15, and the new source stays 15
            // for a transparent block, else 15 minus its effective opacity floored at 0. Below the
            // height the source is 0, except for the block just under the height turning
            // transparent.
            if (y >= height) {
                oldSky = 15;
                if (opacity <= 0) {
                    skySource = 15;
                } else {
                    skySource = Math.max(0, 15 - effectiveOpacity);
                }
            } else {
                if (storage != null) {
                    oldSky = storage.func_76670_c(x & 0xf, y & 0xf, z & 0xf);
                } else {
                    oldSky = 0;
                }
                if (y == height - 1 && opacity <= 0) {
                    skySource = 15;
                } else {
                    skySource = 0;
                }
            }
            radius = Math.max(radius, updateLight(neighbors, chunk, x, y, z, true, storage, oldSky, skySource,
                    effectiveOpacity, buffers));
        }
        // The height map is updated after both light passes, so both passes used the height from
        // before this change.
        updateHeightMap(chunk, x, y, z, height, opacity, pos);
        return radius;
    }

    public static void addOffsetBox(BlockPos pos, AxisAlignedBB box, List list, AxisAlignedBB shape) {
        // shape is relative to pos; the overlap test is strict, so boxes that only touch the query
        // box are not added.
        if (shape == null) {
            return;
        }
        int x = pos.func_177958_n();
        int y = pos.func_177956_o();
        int z = pos.func_177952_p();
        double minX = shape.field_72340_a + x;
        double minY = shape.field_72338_b + y;
        double minZ = shape.field_72339_c + z;
        double maxX = shape.field_72336_d + x;
        double maxY = shape.field_72337_e + y;
        double maxZ = shape.field_72334_f + z;
        if (box.field_72340_a < maxX && box.field_72336_d > minX && box.field_72338_b < maxY && box.field_72337_e > minY
                && box.field_72339_c < maxZ && box.field_72334_f > minZ) {
            list.add(new AxisAlignedBB(minX, minY, minZ, maxX, maxY, maxZ));
        }
    }

    private static NeighborChunks neighborsOf(Chunk chunk) {
        return new NeighborChunks(chunk);
    }

    private static void setHeightMapMinimum(Chunk chunk, int value) {
        BytecodeUtil.setInt(ChunkReflection.heightMapMinimumField, chunk, value);
    }

    private static int encodeOptions(VersionPacket packet) {
        // Each option sets the bit of its ordinal: ordinals 0 and 2 give 5. encodeRequest sends
        // only the low byte.
        int bits = 0;
        for (VersionOption option : (Set<VersionOption>) packet.options) {
            bits |= 1 << option.ordinal();
        }
        return bits;
    }

    private static List getMessages(UpdateChecker check) {
        // Returns null until the check has finished, even if messages were already assigned.
        if (check.finished) {
            return check.messages;
        }
        return null;
    }

    private static Chunk getChunkAt(NeighborChunks neighbors, int x, int z) {
        return getChunk(neighbors, x >> BitConstants.SHIFT, z >> BitConstants.SHIFT);
    }

    public static int setTail(RingBlockingQueue ring, int tail) {
        ring.headTail = tail;
        return tail;
    }

    public static void beginDecoration() {
        // Reentry logs the current stack, then removes and logs every stored trace, so the traces
        // queue is empty when the exception is thrown while active stays true.
        if (BiomeDecorationGuard.active) {
            AsmUtil.logWarn(Logs.log, "current decorator:", new Throwable());
            while (!BiomeDecorationGuard.traces.isEmpty()) {
                AsmUtil.logWarn(Logs.log, "previous decorator:", (Throwable) BiomeDecorationGuard.traces.remove());
            }
            throw new IllegalStateException("reentrant biome decoration");
        }
        BiomeDecorationGuard.active = true;
        BiomeDecorationGuard.traces.add(new Throwable());
    }

    public static int getThreshold(RingBlockingQueue ring) {
        return ring.midHead;
    }

    public static boolean cancel(Runnable runnable) {
        // A task still queued is removed and reported as cancelled. A running task isn't
        // interrupted: the caller parks in 1 ns steps until the worker's task field changes, then
        // gets false, as it also does when the task is found nowhere.
        if (WorkerPool.tasks.remove(runnable)) {
            return true;
        }
        for (WorkerThread worker : (List<WorkerThread>) WorkerPool.workers) {
            if (worker.task == runnable) {
                do {
                    LockSupport.parkNanos(1L);
                } while (worker.task == runnable);
            }
        }
        return false;
    }

    public static int setPosition(RingBlockingQueue ring, int position) {
        ring.lastTail = position;
        return position;
    }

    public static int getTail(RingBlockingQueue ring) {
        return ring.headTail;
    }

    public static int getMarker(RingBlockingQueue ring) {
        return ring.midTail;
    }

    public static Comparable[] getAllowedValues(IProperty property) {
        // Reads the current cache map without locking; a miss goes to the synchronized
        // cacheAllowedValues.
        Comparable[] values = (Comparable[]) SortRegistry.CACHE.get(property);
        if (values != null) {
            return values;
        }
        return cacheAllowedValues(property);
    }

    public static Integer[] getDimensionIds() {
        return DimensionManager.getIDs();
    }

    public static int getWorkerCount() {
        return WorkerPool.workers.size();
    }

    private static void updateHeightMap(Chunk chunk, int x, int y, int z, int height, int opacity,
            BlockPos.MutableBlockPos pos) {
        // index is z × 16 + x within the chunk, the height map's layout.
        int index = (z & 0xf) << 4 | x & 0xf;
        // An opaque block at or above the height raises the column to y + 1. Only when the old
        // height equalled func_177442_v is a rescan needed, and it stops as soon as another column
        // still has the old height, since the minimum is then unchanged; otherwise the new lowest
        // value is stored.
        if (y >= height && opacity > 0) {
            int[] heightMap = chunk.func_177445_q();
            heightMap[index] = y + 1;
            if (height == chunk.func_177442_v()) {
                int lowest = Integer.MAX_VALUE;
                for (int value : heightMap) {
                    if (value < lowest) {
                        if (value == height) {
                            return;
                        }
                        lowest = value;
                    }
                }
                if (lowest == Integer.MAX_VALUE) {
                    lowest = 0;
                }
                setHeightMapMinimum(chunk, lowest);
            }
            return;
        }
        // The top block turning transparent lowers the column: the loop walks down to the first
        // opaque block and settles one above it. Example: height 64, y 63 cleared and the next
        // opaque block at 60 give 61; no opaque block at all gives 0.
        if (y == height - 1 && opacity <= 0) {
            IBlockState state;
            while (y-- > 0 && ((state = chunk.func_186032_a(x, y, z)) == BlockStates.airState
                    || state.getLightOpacity(chunk.func_177412_p(), pos.func_181079_c(x, y, z)) <= 0)) {
            }
            y++;
            chunk.func_177445_q()[index] = y;
            // A lowered column can only lower the minimum, so no full scan is needed here.
            if (y < chunk.func_177442_v()) {
                setHeightMapMinimum(chunk, y);
            }
        }
    }

    static int getBlockLight(Chunk chunk, int x, int y, int z) {
        // A missing section reads as block light 0.
        ExtendedBlockStorage storage = chunk.func_76587_i()[y >>> BitConstants.SHIFT];
        if (storage == null) {
            return 0;
        }
        return storage.func_76674_d(x & 0xf, y & 0xf, z & 0xf);
    }

    /**
     * Reads the EntityHolder arrays directly; it is used only for entities whose class doesn't
     * override func_70114_g.
     */
    private static void collectEntityBoxes(Chunk chunk, Entity entity, AxisAlignedBB box, int minSection,
            int maxSection, List list) {
        ClassInheritanceMultiMap[] maps = chunk.func_177429_s();
        double minX = box.field_72340_a - 0.25;
        double maxX = box.field_72336_d + 0.25;
        double minY = box.field_72338_b - 0.25;
        double maxY = box.field_72337_e + 0.25;
        double minZ = box.field_72339_c - 0.25;
        double maxZ = box.field_72334_f + 0.25;
        for (int section = minSection; section <= maxSection; section++) {
            EntityHolder entities = (EntityHolder) maps[section];
            // getTrackedCount bounds the read, so array slots past it are ignored.
            int count = entities.getTrackedCount();
            if (count != 0) {
                Entity[] array = entities.getTrackedEntities();
                for (int i = 0; i < count; i++) {
                    Entity other = array[i];
                    if (other != entity && other.func_174813_aQ().func_186668_a(minX, minY, minZ, maxX, maxY, maxZ)
                            && !entity.func_184223_x(other)) {
                        AxisAlignedBB otherBox;
                        if ((otherBox = other.func_70046_E()) != null && box.func_72326_a(otherBox)) {
                            list.add(otherBox);
                        }
                        Entity[] parts;
                        // Parts are checked with checkCollisionBox false, as this whole path is.
                        if ((parts = other.func_70021_al()) != null) {
                            collectPartBoxes(parts, entity, box, false, list);
                        }
                    }
                }
            }
        }
    }

    private static int maxNeighborBlockLight(NeighborChunks neighbors, Chunk chunk, int x, int y, int z) {
        // Returns the brightest of the six neighbors; vertical neighbors outside 0..255 are
        // skipped, while sideways ones may lie in another chunk and go through the NeighborChunks
        // cache.
        int max = 0;
        int light;
        if (y > 0 && (light = getBlockLight(chunk, x, y - 1, z)) > 0) {
            max = light;
        }
        if (y < 255 && (light = getBlockLight(chunk, x, y + 1, z)) > max) {
            max = light;
        }
        if ((light = getBlockLight(getChunkAt(neighbors, x - 1, z), x - 1, y, z)) > max) {
            max = light;
        }
        if ((light = getBlockLight(getChunkAt(neighbors, x + 1, z), x + 1, y, z)) > max) {
            max = light;
        }
        if ((light = getBlockLight(getChunkAt(neighbors, x, z - 1), x, y, z - 1)) > max) {
            max = light;
        }
        if ((light = getBlockLight(getChunkAt(neighbors, x, z + 1), x, y, z + 1)) > max) {
            max = light;
        }
        return max;
    }

    public static boolean putChecked(Multimap map, Object key, Object value) {
        BytecodeUtil.verifyEnvironment();
        return map.put(key, value);
    }

    /**
     * The owner's field is pointed at a new BlockStateStorage. The instance passed in no longer
     * belongs to the owner, so later writes must go to the replacement.
     */
    public static void replaceStorage(BlockStateStorage storage, long[] data, short[] palette, int bits) {
        BlockStateStorage replacement = new BlockStateStorage(storage.storage, data, palette, bits);
        BytecodeUtil.setField(BlockStateStorage.storageField, storage.storage, replacement);
    }

    public static String findCaller() {
        // Walks from the innermost frame and returns the first whose class is outside the listed
        // prefixes, in StackTraceElement.toString form; if all match, "unknown".
        StackTraceElement[] stack = new Throwable().getStackTrace();
        for (int i = 0; i < stack.length; ++i) {
            String className = stack[i].getClassName();
            if (!className.startsWith("miteren") && !className.startsWith("net.minecraft")
                    && !className.startsWith("cpw.mods.fml") && !className.startsWith("sun")
                    && !className.startsWith("java")) {
                return stack[i].toString();
            }
        }
        return "unknown";
    }

    public static Comparable getValue(IProperty property, int index) {
        // index follows getAllowedValues order, which is func_177700_c's order at caching time; an
        // index out of range throws ArrayIndexOutOfBoundsException.
        return getAllowedValues(property)[index];
    }

    private static void propagateDarkness(IntQueue queue, NeighborChunks neighbors, int originX, int originZ,
            boolean sky, LongBitSet visited, int centerX, int centerZ, BlockPos.MutableBlockPos pos,
            IntQueue relightQueue) {
        int entry;
        // Flood-fill that removes light which may have come through the changed block. Each polled
        // entry carries the level that used to arrive there; every neighbor not yet in visited is
        // reset to its own source and then judged.
        while ((entry = BytecodeUtil.pollQueue(queue)) != -1) {
            int x = originX + (entry & 0xff);
            int y = entry >>> 16 & 0xff;
            int z = originZ + (entry >>> 8 & 0xff);
            int light = entry >>> 24;
            for (int direction = 0; direction < 6; ++direction) {
                int nx = x;
                int ny = y;
                int nz = z;
                // direction 0..5 gives −x, +x, −y, +y, −z, +z; vertical steps outside 0..255 are
                // skipped.
                int step = -1 + 2 * (direction & 1);
                switch (direction >>> 1) {
                    case 0:
                        nx += step;
                        break;
                    case 1:
                        if ((ny += step) >= 0 && ny < 256) {
                            break;
                        }
                        continue;
                    case 2:
                        nz += step;
                        break;
                    default:
                        throw new IllegalStateException();
                }
                // visited is keyed relative to the changed block. Each step subtracts an opacity
                // of at least 1 and only levels above 1 are queued, so from 15 the fill reaches at
                // most 14 blocks sideways, the range packOffset accepts.
                if (!BytecodeUtil.testAndSetBit(visited, packOffset(nx - centerX, ny, nz - centerZ))) {
                    Chunk chunk = getChunkAt(neighbors, nx, nz);
                    ExtendedBlockStorage storage = chunk.func_76587_i()[ny >>> BitConstants.SHIFT];
                    int source;
                    int current;
                    int opacity;
                    // A missing section has nothing to clear for block light or below the height;
                    // above the height it counts as sky 15 with opacity 1 so it can still be
                    // queued for relighting.
                    if (storage == null) {
                        if (!sky || ny < chunk.func_76611_b(nx & 0xf, nz & 0xf)) {
                            continue;
                        }
                        source = 15;
                        current = 15;
                        opacity = 1;
                    } else {
                        if ((current = sky ? storage.func_76670_c(nx & 0xf, ny & 0xf, nz & 0xf)
                                : storage.func_76674_d(nx & 0xf, ny & 0xf, nz & 0xf)) <= 0) {
                            continue;
                        }
                        IBlockState state = storage.func_177485_a(nx & 0xf, ny & 0xf, nz & 0xf);
                        pos.func_181079_c(nx, ny, nz);
                        // The neighbor is reset to its own source: sky 15 at or above the column
                        // height and 0 below, block light to what its state emits.
                        if (sky) {
                            source = ny >= chunk.func_76611_b(nx & 0xf, nz & 0xf) ? 15 : 0;
                            opacity = getEffectiveOpacity(state, neighbors, pos);
                            storage.func_76657_c(nx & 0xf, ny & 0xf, nz & 0xf, source);
                        } else {
                            source = state.getLightValue(neighbors, pos);
                            opacity = adjustOpacity(state.getLightOpacity(neighbors, pos), source);
                            storage.func_76677_d(nx & 0xf, ny & 0xf, nz & 0xf, source);
                        }
                    }
                    if (!ThreadLocalHolder.assertionsOff && opacity <= 0) {
                        throw new AssertionError();
                    }
                    int reduced = light - opacity;
                    // If the light arriving from here beats the neighbor's source and reaches its
                    // current value, that light may have come this way, so darkness continues
                    // through it. Example: light 10, opacity 1, current 9 and source 0 queue 9.
                    // Other neighbors, and sources above 1, go to relightQueue as opacity << 4 |
                    // source for relightQueued.
                    if (reduced > 1 && reduced > source && reduced >= current) {
                        enqueue(queue, nx - originX, ny, nz - originZ, reduced);
                        if (source <= 1) {
                            continue;
                        }
                    }
                    enqueue(relightQueue, nx - originX, ny, nz - originZ, opacity << 4 | source);
                }
            }
        }
    }

    public static void computeChunkLight(Chunk chunk) {
        // Nothing happens until the chunk's func_177419_t is set.
        if (!chunk.func_177419_t()) {
            return;
        }
        int chunkX = chunk.field_76635_g;
        int chunkZ = chunk.field_76647_h;
        World world = chunk.func_177412_p();
        IChunkProvider provider = world.func_72863_F();
        Chunk cornerNeighbor;
        Chunk westNeighbor;
        Chunk northNeighbor;
        // When field_72995_K isn't set, the chunks at −x −z, −x and −z must be loaded with
        // func_177419_t too; otherwise nothing is computed.
        if (world.field_72995_K
                || (cornerNeighbor = provider.func_186026_b(chunkX - 1, chunkZ - 1)) != null
                        && cornerNeighbor.func_177419_t()
                        && (westNeighbor = provider.func_186026_b(chunkX - 1, chunkZ)) != null
                        && westNeighbor.func_177419_t()
                        && (northNeighbor = provider.func_186026_b(chunkX, chunkZ - 1)) != null
                        && northNeighbor.func_177419_t()) {
            ChunkLightingBuffers buffers = (ChunkLightingBuffers) ChunkReflection.lightingBuffers.get();
            NeighborChunks neighbors = neighborsOf(chunk);
            BlockPos.MutableBlockPos pos = buffers.pos;
            ExtendedBlockStorage[] sections = chunk.func_76587_i();
            LongBitSet opaque = buffers.opaque;
            LongBitSet[] levels = buffers.levels;
            long[] opacities = buffers.opacities;
            boolean hasSky = chunk.func_177412_p().field_73011_w.func_191066_m();
            // The thread-local bit sets carry data from earlier calls, so they are cleared;
            // levels[i] holds the positions whose light is i + 1.
            BytecodeUtil.clearBits(opaque);
            for (int i = 0; i < 15; ++i) {
                BytecodeUtil.clearBits(levels[i]);
            }
            // every block starts with an opacity of 1 (one nibble per block)
            Arrays.fill(opacities, 0, 256 * sections.length, 1229782938247303441L);
            for (int section = 0; section < sections.length; ++section) {
                ExtendedBlockStorage storage = sections[section];
                if (storage != null) {
                    // Stored light is zeroed first because applyLevels only writes positions that
                    // reached a level above 0.
                    Arrays.fill(storage.func_76661_k().func_177481_a(), (byte) 0);
                    if (hasSky) {
                        Arrays.fill(storage.func_76671_l().func_177481_a(), (byte) 0);
                    }
                    BlockStateContainer container = storage.func_186049_g();
                    int baseX = chunk.field_76635_g << BitConstants.SHIFT;
                    int baseY = section << BitConstants.SHIFT;
                    int baseZ = chunk.field_76647_h << BitConstants.SHIFT;
                    for (int i = 0; i < 4096; ++i) {
                        IBlockState state = getState(container, i);
                        if (state != BlockStates.airState) {
                            // index is the chunk-wide position, the section's base y above the
                            // 4096-entry section index; every bit set here uses that layout.
                            int index = baseY << (BitConstants.SHIFT << 1) | i;
                            pos.func_181079_c(baseX + (i & 0xf), index >>> (BitConstants.SHIFT << 1),
                                    baseZ + (i >>> BitConstants.SHIFT & 0xf));
                            int opacity = state.getLightOpacity(neighbors, pos);
                            int lightValue = state.getLightValue(neighbors, pos);
                            // Opaque states that emit nothing become walls in opaque; emitting
                            // states seed levels[lightValue − 1] and keep opacity 1, as
                            // adjustOpacity does; opacities 2..14 go into the block's 4-bit slot
                            // of opacities.
                            if (opacity >= 15) {
                                if (lightValue == 0) {
                                    BytecodeUtil.setBit(opaque, index);
                                } else {
                                    BytecodeUtil.setBit(levels[lightValue - 1], index);
                                }
                            } else {
                                if (lightValue > 0) {
                                    BytecodeUtil.setBit(levels[lightValue - 1], index);
                                }
                                if (opacity > 1) {
                                    // 16 nibbles per long: index 35 lands in word 2 at bit 12.
                                    int word = index >>> 4;
                                    int shift = (index & 0xf) << 2;
                                    opacities[word] = opacities[word] & ~(15L << shift) | (long) opacity << shift;
                                }
                            }
                        }
                    }
                }
            }
            int maxY = (sections.length << 4) - 1;
            LongBitSet blocked;
            // spreadLevels ORs every lit position into the blocked set it gets, so with sky the
            // block pass works on a copy and opaque stays intact for the sky pass.
            if (hasSky) {
                BytecodeUtil.copyBits(blocked = buffers.opaqueCopy, opaque);
            } else {
                blocked = opaque;
            }
            spreadLevels(levels, blocked, opacities, maxY);
            applyLevels(levels, chunk, false);
            if (hasSky) {
                for (int i = 0; i < 15; ++i) {
                    BytecodeUtil.clearBits(levels[i]);
                }
                int[] heightMap = chunk.func_177445_q();
                // Sky seeds are level 15: the whole layer at the highest column height and, in
                // each column, every y from its own height up to that layer. Example: highest 70
                // and a column of height 62 seed y 62..69 there plus y 70 everywhere.
                LongBitSet top = levels[14];
                int highest = 0;
                for (int height : heightMap) {
                    if (height > highest) {
                        highest = height;
                    }
                }
                int skyStart;
                if (highest == 0) {
                    skyStart = 0;
                } else {
                    int start = highest << 8;
                    BytecodeUtil.setBitRange(top, start, start + 256);
                    for (int column = 0; column < 256; ++column) {
                        for (int y = heightMap[column]; y < highest; ++y) {
                            BytecodeUtil.setBit(top, y << 2 * BitConstants.SHIFT | column);
                        }
                    }
                    skyStart = highest;
                }
                // Spreading stops just below the seed layer; that layer and everything above it is
                // filled directly instead.
                int spreadMaxY = skyStart - 1;
                spreadLevels(levels, opaque, opacities, spreadMaxY);
                LongBitSet fullLight = levels[14];
                int fillFrom = spreadMaxY + 1;
                int fillIndex = fillFrom << 2 * BitConstants.SHIFT;
                int fillSection = fillFrom >>> BitConstants.SHIFT;
                // The seed layer is cleared from levels[14] so applyLevels doesn't write it again,
                // and the assertion checks that nothing lit remains at or above it.
                BytecodeUtil.clearBitRange(fullLight, fillIndex, fillIndex + 256);
                if (!ChunkReflection.assertionsOff && BytecodeUtil.previousSetBit(fullLight, Integer.MAX_VALUE) >= fillIndex) {
                    throw new AssertionError();
                }
                // everything above the spread range receives full sky light
                if ((fillFrom & 0xf) != 0) {
                    ExtendedBlockStorage storage = sections[fillSection];
                    if (storage != null) {
                        // (byte) −1 sets both nibbles to 15. Example: fillFrom 70 is layer 6 of
                        // section 4, so that section is filled from byte 1536 / 2 = 768, then
                        // sections 5 and up are filled whole.
                        Arrays.fill(storage.func_76671_l().func_177481_a(), (fillIndex & 0xfff) >>> 1, 2048, (byte) -1);
                    } else if (!ChunkReflection.assertionsOff) {
                        throw new AssertionError();
                    }
                    fillSection++;
                }
                for (int section = fillSection; section < sections.length; ++section) {
                    ExtendedBlockStorage storage = sections[section];
                    if (storage != null) {
                        Arrays.fill(storage.func_76671_l().func_177481_a(), (byte) -1);
                    }
                }
                applyLevels(levels, chunk, true);
            }
            // Sets func_177421_e and edgesPendingField, so the borders still need lightChunkEdges;
            // with field_72995_K set the chunk's block range goes to func_147458_c, otherwise
            // func_177427_f(true) is set.
            chunk.func_177421_e(true);
            BytecodeUtil.setBoolean(ChunkFieldLookup.edgesPendingField, chunk, true);
            if (world.field_72995_K) {
                world.func_147458_c(chunkX << BitConstants.SHIFT, 0, chunkZ << BitConstants.SHIFT,
                        chunkX + 1 << BitConstants.SHIFT, chunk.func_76587_i().length << BitConstants.SHIFT,
                        chunkZ + 1 << BitConstants.SHIFT);
                return;
            }
            chunk.func_177427_f(true);
        }
    }

    private static ITextComponent toComponent(TextNode node, ITextComponent parent) {
        ITextComponent component;
        // A node with one child becomes that child's component, so no empty wrapper is created;
        // with several children an empty text component gets each child appended in order.
        if (node.children.size() == 1) {
            TextNode child = (TextNode) node.children.iterator().next();
            if (child.children == null) {
                if (!TextMarkup.$assertionsOff && child.text == null) {
                    throw new AssertionError();
                }
                component = new TextComponentString(child.text);
            } else {
                component = toComponent(child, parent);
            }
        } else {
            component = new TextComponentString("");
            for (TextNode child : (List<TextNode>) node.children) {
                if (child.children == null) {
                    if (!TextMarkup.$assertionsOff && child.text == null) {
                        throw new AssertionError();
                    }
                    component.func_150257_a(new TextComponentString(child.text));
                    continue;
                }
                component.func_150257_a(toComponent(child, component));
            }
        }
        if (node.tag != null) {
            // Tags compare case-insensitively and unknown ones leave the component unstyled; a
            // color value goes through parseHexColor and nearestChatColor to one of the first 16
            // TextFormatting constants, and each of b, i, u and s sets a different style flag to
            // true.
            String tag = node.tag.toLowerCase(Locale.ENGLISH);
            if (tag.equals("url")) {
                String url = getUrl(node);
                if (url != null) {
                    component.func_150256_b().func_150241_a(new ClickEvent(ClickEvent.Action.OPEN_URL, url));
                }
            } else if (tag.equals("color") && node.value != null) {
                Style style = component.func_150256_b();
                int color = nearestChatColor(parseHexColor(node.value));
                style.func_150238_a(TextFormatting.values()[color]);
            } else if (tag.equals("b")) {
                component.func_150256_b().func_150227_a(Boolean.TRUE);
            } else if (tag.equals("i")) {
                component.func_150256_b().func_150217_b(Boolean.TRUE);
            } else if (tag.equals("u")) {
                component.func_150256_b().func_150228_d(Boolean.TRUE);
            } else if (tag.equals("s")) {
                component.func_150256_b().func_150225_c(Boolean.TRUE);
            }
        }
        return component;
    }

    private static void spreadSkyDown(IBlockAccess access, Chunk chunk, int x, int y, int z,
            BlockPos.MutableBlockPos pos, IntQueue queue) {
        // Walks down from just below y while states have opacity 0, setting sky 15 and queuing
        // each at 15; queue coordinates are 16 + local x and z because the origin is the chunk at
        // −1, −1. Missing sections are queued without being written.
        while (--y >= 0 && chunk.func_186032_a(x, y, z).getLightOpacity(access, pos.func_181079_c(x, y, z)) <= 0) {
            enqueue(queue, 16 + (x & 0xf), y, 16 + (z & 0xf), 15);
            ExtendedBlockStorage storage = chunk.func_76587_i()[y >>> BitConstants.SHIFT];
            if (storage != null) {
                storage.func_76657_c(x & 0xf, y & 0xf, z & 0xf, 15);
            }
        }
    }

    public static long getTimeoutNanos() {
        // Positive seconds become nanoseconds, so 30 gives 30,000,000,000; zero or negative values
        // are returned as they are.
        long timeout = FcBootstrap.getConfig().transparentTweaks.timeoutSeconds;
        if (timeout > 0L) {
            timeout *= 1000000000L;
        }
        return timeout;
    }

    public static boolean checkLight(World world, BlockPos pos) {
        // y outside 0..255 or an unloaded chunk gives false without touching any light.
        if (pos.func_177956_o() >= 0 && pos.func_177956_o() < 256) {
            Chunk chunk = world.func_72863_F().func_186026_b(pos.func_177958_n() >> BitConstants.SHIFT,
                    pos.func_177952_p() >> BitConstants.SHIFT);
            if (chunk != null) {
                return relightAndMark(chunk, pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p());
            }
            return false;
        }
        return false;
    }

    public static void onDebugOverlay(RenderGameOverlayEvent.Text event) {
        // Lines are added only while field_74330_P is set, and the update note only once the check
        // finished with OUTDATED.
        if (Minecraft.func_71410_x().field_71474_y.field_74330_P) {
            List right = event.getRight();
            right.add(null);
            right.add("Miteren 2.0.27");
            right.add("(test build)");
            if (isUpdateAvailable(MiterenModContainer.versionCheck)) {
                right.add("(update available)");
            }
        }
    }

    private static int getTopSectionCount(Chunk chunk) {
        ExtendedBlockStorage[] sections = chunk.func_76587_i();
        // Returns the index of the highest non-null section plus one, so 5 when section 4 is the
        // top one and 0 for an empty chunk; callers use it as an exclusive bound.
        for (int i = sections.length - 1; i >= 0; i--) {
            if (sections[i] != null) {
                return i + 1;
            }
        }
        return 0;
    }

    private static ArrayList addIfCollidable(Entity entity, Entity other, AxisAlignedBB box, Team team,
            Team.CollisionRule rule, ArrayList list) {
        // The other entity must be a different one with func_70104_M true and an intersecting box,
        // and, if it is a player, with func_175149_v false.
        if (other != entity && other.func_70104_M() && other.func_174813_aQ().func_72326_a(box)
                && (!(other instanceof EntityPlayer) || !((EntityPlayer) other).func_175149_v())) {
            Team otherTeam = other.func_96124_cp();
            // Without an own team, the other's NEVER or HIDE_FOR_OTHER_TEAMS excludes it; on the
            // same team, an own HIDE_FOR_OWN_TEAM or the other's NEVER or HIDE_FOR_OWN_TEAM does;
            // on different teams, an own HIDE_FOR_OTHER_TEAMS or the other's NEVER or
            // HIDE_FOR_OTHER_TEAMS does.
            if (team == null) {
                Team.CollisionRule otherRule;
                if (otherTeam != null && ((otherRule = otherTeam.func_186681_k()) == Team.CollisionRule.NEVER
                        || otherRule == Team.CollisionRule.HIDE_FOR_OTHER_TEAMS)) {
                    return list;
                }
            } else if (team == otherTeam) {
                Team.CollisionRule otherRule;
                if (rule == Team.CollisionRule.HIDE_FOR_OWN_TEAM
                        || (otherRule = otherTeam.func_186681_k()) == Team.CollisionRule.NEVER
                        || otherRule == Team.CollisionRule.HIDE_FOR_OWN_TEAM) {
                    return list;
                }
            } else {
                Team.CollisionRule otherRule;
                if (rule == Team.CollisionRule.HIDE_FOR_OTHER_TEAMS || otherTeam != null
                        && ((otherRule = otherTeam.func_186681_k()) == Team.CollisionRule.NEVER
                                || otherRule == Team.CollisionRule.HIDE_FOR_OTHER_TEAMS)) {
                    return list;
                }
            }
            // The list is created on the first hit with room for 10 and returned so later calls
            // append to it; parts of a multi-part entity follow it when they pass the basic
            // identity, func_70104_M and overlap tests.
            if (list == null) {
                list = new ArrayList<>(10);
            }
            list.add(other);
            Entity[] parts = other.func_70021_al();
            if (parts != null) {
                for (Entity part : parts) {
                    if (part != entity && part.func_70104_M() && part.func_174813_aQ().func_72326_a(box)) {
                        list.add(part);
                    }
                }
            }
            return list;
        }
        return list;
    }

    private static void collectBlockBoxes(Chunk chunk, int minX, int minY, int minZ, int maxX, int maxY, int maxZ,
            Entity entity, AxisAlignedBB box, BlockPos.MutableBlockPos pos, List list) {
        // Coordinates are chunk-local and inclusive; air is skipped without a call, and every
        // other state adds its own boxes through func_185908_a at the absolute position.
        World world = chunk.func_177412_p();
        int baseX = chunk.field_76635_g << BitConstants.SHIFT;
        int baseZ = chunk.field_76647_h << BitConstants.SHIFT;
        for (int y = minY; y <= maxY; y++) {
            for (int z = minZ; z <= maxZ; z++) {
                for (int x = minX; x <= maxX; x++) {
                    IBlockState state = chunk.func_186032_a(x, y, z);
                    if (state != BlockStates.airState) {
                        pos.func_181079_c(baseX | x, y, baseZ | z);
                        state.func_185908_a(world, pos, box, list, entity, false);
                    }
                }
            }
        }
    }

    public static String getEntryMethod() {
        // getPackagePrefix keeps everything of this name up to and including its first dot.
        return JavaUtils.class.getName() + "." + "bootstrap";
    }

    public static void initClient() {
        if (FMLCommonHandler.instance().getSide() == Side.CLIENT && ClientFlags.assertionsOff) {
            ClientSetup.init();
        }
    }

    public static String[] getClientInfo() {
        return UpdateChecker.info;
    }

    public static void readPackedData(PacketBuffer buffer, int bits, int targetBits, int[] mapping, long[] data) {
        // Same width and no remapping means the longs are copied one to one.
        if (targetBits == bits && mapping == null) {
            for (int i = 0; i < data.length; i++) {
                data[i] = buffer.readLong();
            }
            return;
        }
        // Otherwise 4096 values of bits width are read low bit first, remapped when mapping is
        // given, and repacked at targetBits. A value may straddle two longs: at 5 bits, 12 values
        // use 60 bits, so the 13th takes 4 bits from this long and 1 from the next, leaving 63.
        long mask = (1L << bits) - 1L;
        long word = buffer.readLong();
        int remaining = 64;
        for (int i = 0; i < 4096; i++) {
            int missing;
            int value;
            if ((missing = bits - remaining) > 0) {
                int low = (int) (word & (1 << remaining) - 1);
                long next = buffer.readLong();
                value = (int) (low | next << remaining & mask);
                remaining = 64 - missing;
                word = next >>> missing;
            } else {
                value = (int) (word & mask);
                remaining -= bits;
                word >>>= bits;
            }
            if (mapping != null) {
                // mapping must cover every value that can occur at the source width.
                value = mapping[value];
            }
            setPacked(data, targetBits, i, value);
        }
    }

    private static int parseHexColor(String text) {
        // Only 3 or 6 digits are accepted; any other length or non-hex text gives 0.
        if (text.length() != 3 && text.length() != 6) {
            return 0;
        }
        int color;
        try {
            color = Integer.valueOf(text, 16);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return 0;
        }
        // Each short digit is doubled: f80 becomes 0xff8800.
        if (text.length() == 3) {
            color = (color & 0xf00) << 12 | (color & 0xf00) << 8 | (color & 0xf0) << 8 | (color & 0xf0) << 4
                    | (color & 0xf) << 4 | color & 0xf;
        }
        return color;
    }

    public static void logResult(UpdateChecker check) {
        // Statuses other than LATEST and OUTDATED are logged as the number status minus one; any
        // messages are logged as their plain text through func_150260_c.
        if (check.status == VersionStatus.LATEST) {
            AsmUtil.logInfo(UpdateChecker.logger, "You are using the latest suitable version.");
        } else if (check.status == VersionStatus.OUTDATED) {
            AsmUtil.logWarn(UpdateChecker.logger, "Your Miteren version is outdated.");
        } else {
            AsmUtil.logInfo(UpdateChecker.logger, "The version check failed, error %d.",
                    Integer.valueOf(check.status - 1));
        }
        if (check.messages != null) {
            for (ITextComponent component : (List<ITextComponent>) check.messages) {
                AsmUtil.logInfo(UpdateChecker.logger, component.func_150260_c());
            }
        }
    }

    public static Queue getOverflow(RingBlockingQueue ring) {
        return ring.overflow;
    }

    public static void endDecoration() {
        // Clears the flag and drops one stored trace, the counterpart of the one beginDecoration
        // added.
        BiomeDecorationGuard.active = false;
        BiomeDecorationGuard.traces.poll();
    }

    public static List getCollisionBoxes(World world, Entity entity, AxisAlignedBB box) {
        WorldBorder border = world.func_175723_af();
        double radius = World.MAX_ENTITY_RADIUS + 0.25;
        double margin;
        int maxSection;
        int minSection;
        boolean checkCollisionBox;
        boolean insideBorder;
        // Without an entity only blocks are collected, with a margin of 1 and no world border
        // handling.
        if (entity == null) {
            margin = 1.0;
            maxSection = 0;
            minSection = 0;
            checkCollisionBox = false;
            insideBorder = false;
        } else {
            // The margin is at least 1 and at least World.MAX_ENTITY_RADIUS + 0.25, so chunks
            // holding nearby large entities are visited; sections come from the box grown by that
            // radius and clamp to 0..15.
            margin = Math.max(1.0, radius);
            minSection = Math.max(0, BytecodeUtil.floor(box.field_72338_b - radius) >> BitConstants.SHIFT);
            maxSection = Math.min(15, BytecodeUtil.ceil(box.field_72337_e + radius) - 1 >> BitConstants.SHIFT);
            Class type = entity.getClass();
            // Whether the entity's class overrides func_70114_g is cached per class; a miss is
            // filled by computeOverridesCollision.
            Map cache = (Map) ThreadLocalRegistry.collisionOverrides.get();
            Boolean cached = (Boolean) cache.get(type);
            checkCollisionBox = cached != null ? cached.booleanValue() : computeOverridesCollision(type, cache);
            insideBorder = world.func_191503_g(entity);
            // func_174821_h is called only when func_174832_aS equals insideBorder, so that flag
            // ends up as the negation of insideBorder.
            if (entity.func_174832_aS() == insideBorder) {
                entity.func_174821_h(!insideBorder);
            }
        }
        int minChunkX = BytecodeUtil.floor(box.field_72340_a - margin) >> BitConstants.SHIFT;
        int maxChunkX = BytecodeUtil.ceil(box.field_72336_d + margin - 1.0) >> BitConstants.SHIFT;
        int minChunkZ = BytecodeUtil.floor(box.field_72339_c - margin) >> BitConstants.SHIFT;
        int maxChunkZ = BytecodeUtil.ceil(box.field_72334_f + margin - 1.0) >> BitConstants.SHIFT;
        // The block search reaches one block past the box on each horizontal side.
        double minX = box.field_72340_a - 1.0;
        double maxX = box.field_72336_d + 1.0;
        double minZ = box.field_72339_c - 1.0;
        double maxZ = box.field_72334_f + 1.0;
        List list = new ArrayList<>();
        // When the search would cross the border it is clipped to it and the border adds boxes: if
        // the box overlaps the inside, one slab for each side it sticks past; if it lies wholly
        // outside, the box itself.
        if (insideBorder) {
            boolean clipped = false;
            double borderMinX = border.func_177726_b();
            if (borderMinX > minX) {
                minX = borderMinX;
                clipped = true;
            }
            double borderMaxX = border.func_177728_d();
            if (borderMaxX < maxX) {
                maxX = borderMaxX;
                clipped = true;
            }
            double borderMinZ = border.func_177736_c();
            if (borderMinZ > minZ) {
                minZ = borderMinZ;
                clipped = true;
            }
            double borderMaxZ = border.func_177733_e();
            if (borderMaxZ < maxZ) {
                maxZ = borderMaxZ;
                clipped = true;
            }
            if (clipped) {
                double westEdge = border.func_177726_b();
                double eastEdge = border.func_177728_d();
                double northEdge = border.func_177736_c();
                double southEdge = border.func_177733_e();
                if (!(box.field_72340_a >= eastEdge) && !(box.field_72336_d <= westEdge)
                        && !(box.field_72339_c >= southEdge) && !(box.field_72334_f <= northEdge)) {
                    if (box.field_72340_a < westEdge) {
                        list.add(new AxisAlignedBB(box.field_72340_a, box.field_72338_b, box.field_72339_c, westEdge,
                                box.field_72337_e, box.field_72334_f));
                    }
                    if (box.field_72336_d > eastEdge) {
                        list.add(new AxisAlignedBB(eastEdge, box.field_72338_b, box.field_72339_c, box.field_72336_d,
                                box.field_72337_e, box.field_72334_f));
                    }
                    if (box.field_72339_c < northEdge) {
                        list.add(new AxisAlignedBB(box.field_72340_a, box.field_72338_b, box.field_72339_c,
                                box.field_72336_d, box.field_72337_e, northEdge));
                    }
                    if (box.field_72334_f > southEdge) {
                        list.add(new AxisAlignedBB(box.field_72340_a, box.field_72338_b, southEdge, box.field_72336_d,
                                box.field_72337_e, box.field_72334_f));
                    }
                } else {
                    list.add(box);
                }
            }
        }
        int blockMinX = BytecodeUtil.floor(minX);
        int blockMaxX = BytecodeUtil.ceil(maxX - 1.0);
        // Vertically the search runs from floor(minY) − 1 to ceil(maxY), clamped to 0..255.
        int blockMinY = Math.max(0, BytecodeUtil.floor(box.field_72338_b) - 1);
        int blockMaxY = Math.min(255, BytecodeUtil.ceil(box.field_72337_e));
        int blockMinZ = BytecodeUtil.floor(minZ);
        int blockMaxZ = BytecodeUtil.ceil(maxZ - 1.0);
        BlockPos.MutableBlockPos pos = (BlockPos.MutableBlockPos) ThreadLocalRegistry.mutablePos.get();
        for (int chunkZ = minChunkZ; chunkZ <= maxChunkZ; chunkZ++) {
            // Chunk-local bounds clamp to 0..15; the range check skips chunks the block range
            // doesn't reach, while entity scanning still covers every loaded chunk in the margin.
            int localMinZ = Math.max(0, blockMinZ - (chunkZ << BitConstants.SHIFT));
            int localMaxZ = Math.min(15, blockMaxZ - (chunkZ << BitConstants.SHIFT));
            for (int chunkX = minChunkX; chunkX <= maxChunkX; chunkX++) {
                Chunk chunk = world.func_72863_F().func_186026_b(chunkX, chunkZ);
                if (chunk != null) {
                    int localMinX = Math.max(0, blockMinX - (chunkX << BitConstants.SHIFT));
                    int localMaxX = Math.min(15, blockMaxX - (chunkX << BitConstants.SHIFT));
                    if (localMinZ < 16 && localMinX < 16 && localMaxZ >= 0 && localMaxX >= 0) {
                        collectBlockBoxes(chunk, localMinX, blockMinY, localMinZ, localMaxX, blockMaxY, localMaxZ,
                                entity, box, pos, list);
                    }
                    if (entity != null) {
                        // The array path is used when the class doesn't override func_70114_g;
                        // otherwise each entity is iterated and also asked for that box.
                        if (!checkCollisionBox) {
                            collectEntityBoxes(chunk, entity, box, minSection, maxSection, list);
                        } else {
                            collectEntityBoxesIterating(chunk, entity, box, minSection, maxSection, checkCollisionBox,
                                    list);
                        }
                    }
                }
            }
        }
        return list;
    }

    public static int indexOf(IProperty property, Comparable value) {
        Comparable[] values = getAllowedValues(property);
        // Linear search with Objects.equals in getAllowedValues order; a value the property
        // doesn't allow throws IllegalArgumentException naming it.
        for (int i = 0; i < values.length; i++) {
            if (Objects.equals(values[i], value)) {
                return i;
            }
        }
        throw new IllegalArgumentException("invalid value " + value + " for property " + property.func_177701_a());
    }

    public static boolean isPoolShutDown() {
        return WorkerPool.shutdown;
    }

    public static boolean addTileEntity(World world, TileEntity tileEntity) {
        // The tile entity is attached first; only ITickable ones join the world's tickable list,
        // whose add result is returned, and all others give true.
        attachTileEntity(world, tileEntity);
        if (tileEntity instanceof ITickable) {
            return TickableTiles.forWorld(world).add(tileEntity);
        }
        return true;
    }

    public static void offer(RingBlockingQueue ring, Object task) {
        int next;
        // The head buffer has 1024 slots and one always stays empty, so it holds at most 1023
        // tasks: it is full when advancing headTail would reach headHead. Tasks that don't fit go
        // to overflow, which drainOverflow moves back into free slots.
        if ((next = ring.headTail + 1 & 0x3ff) != ring.headHead) {
            ring.headBuffer[ring.headTail] = task;
            ring.headTail = next;
            return;
        }
        ring.overflow.add(task);
    }

    public static Object[] getBuffer(RingBlockingQueue ring) {
        return ring.headBuffer;
    }

    /**
     * Builds a 1-bit storage of 4096 entries in 64 longs. Every entry is 0 except the one at
     * index, which is 1. Palette slot 0 holds storage.bitsPerEntry and slot 1 holds value.
     */
    public static void createWithValue(BlockStateStorage storage, int value, int index) {
        short[] palette = new short[2];
        palette[0] = (short) storage.bitsPerEntry;
        palette[1] = (short) value;
        long[] data = new long[64];
        setPacked(data, 1, index, 1);
        replaceStorage(storage, data, palette, 1);
    }

    static int getSkyLight(Chunk chunk, int x, int y, int z) {
        // A missing section reads as 15 at or above the column's func_76611_b value and 0 below,
        // the rule propagateLight and propagateDarkness use too.
        ExtendedBlockStorage storage = chunk.func_76587_i()[y >>> BitConstants.SHIFT];
        if (storage == null) {
            if (y >= chunk.func_76611_b(x & 0xf, z & 0xf)) {
                return 15;
            }
            return 0;
        }
        return storage.func_76670_c(x & 0xf, y & 0xf, z & 0xf);
    }

    public static TileEntity getTileEntity(ChunkEntityList entities, int index) {
        // index counts across the loaded chunks in iteration order; whole chunks are skipped by
        // size, then the chunk's values are walked. Example: sizes 3 and 5 with index 4 return the
        // second entry of the second chunk; past the end IndexOutOfBoundsException is thrown.
        for (Chunk chunk : (Iterable<Chunk>) getLoadedChunks(entities)) {
            int size = chunk.func_177434_r().size();
            if (index >= size) {
                index -= size;
                continue;
            }
            for (TileEntity tileEntity : (Collection<TileEntity>) (Collection) chunk.func_177434_r().values()) {
                if (index == 0) {
                    return tileEntity;
                }
                index--;
            }
        }
        throw new IndexOutOfBoundsException();
    }

    private static ExtendedBlockStorage createSection(Chunk chunk, int section, boolean fillSky) {
        // The section is put into the chunk's array before the sky fill, so fillSkyLight and later
        // reads find it.
        boolean hasSky = chunk.func_177412_p().field_73011_w.func_191066_m();
        ExtendedBlockStorage storage = new ExtendedBlockStorage(section << BitConstants.SHIFT, hasSky);
        chunk.func_76587_i()[section] = storage;
        if (hasSky && fillSky) {
            fillSkyLight(chunk, section, storage);
        }
        return storage;
    }

    private static IBlockState getState(BlockStateContainer container, int index) {
        // Every container passed here must be a BlockStateStorage, or the cast fails.
        return ((BlockStateStorage) container).func_186015_a(index);
    }

    public static void setPacked(long[] data, int bits, int index, int value) {
        // value is OR-ed in unmasked, so it must fit in bits, and the field must lie within one
        // long. Example: bits 4, index 17 gives bit 68, word 1, shift 4.
        int bitIndex = index * bits;
        int word = bitIndex >>> 6;
        int shift = bitIndex & 0x3f;
        data[word] = data[word] & ~((1L << bits) - 1L << shift) | (long) value << shift;
    }

    private static void attachTileEntity(World world, TileEntity tileEntity) {
        // func_145834_a runs only when the stored world differs; with field_72995_K set the state
        // at the tile entity's position goes to func_184138_a twice, with flags 2.
        if (tileEntity.func_145831_w() != world) {
            tileEntity.func_145834_a(world);
        }
        if (world.field_72995_K) {
            IBlockState state = world.func_180495_p(tileEntity.func_174877_v());
            world.func_184138_a(tileEntity.func_174877_v(), state, state, 2);
        }
    }

    // Spreads each light level outwards, one level at a time from 15 down to 2.
    private static void spreadLevels(LongBitSet[] levels, LongBitSet blocked, long[] opacities, int maxY) {
        for (int level = 15; level > 1; level--) {
            LongBitSet current = levels[level - 1];
            // Adding the current level to blocked before spreading means no later, dimmer level
            // can touch these positions, so each position ends in at most one level set.
            BytecodeUtil.orBits(blocked, current);
            int index = -1;
            while ((index = BytecodeUtil.nextSetBit(current, index + 1)) != -1) {
                int x = index & 0xf;
                int y = index >>> 2 * BitConstants.SHIFT;
                int z = index >>> BitConstants.SHIFT & 0xf;
                int below;
                int belowLevel;
                // A neighbor's level is this level minus its opacity nibble, set only if above 0;
                // x and z stay inside the chunk, since crossing borders is left to
                // lightChunkEdges.
                if (y > 0 && !BytecodeUtil.getBit(blocked, below = index - 256)
                        && (belowLevel = level - ((int) (opacities[below >>> 4] >>> ((below & 0xf) << 2)) & 0xf)) > 0) {
                    BytecodeUtil.setBit(levels[belowLevel - 1], below);
                }
                int north;
                int northLevel;
                if (z > 0 && !BytecodeUtil.getBit(blocked, north = index - 16)
                        && (northLevel = level - ((int) (opacities[north >>> 4] >>> ((north & 0xf) << 2)) & 0xf)) > 0) {
                    BytecodeUtil.setBit(levels[northLevel - 1], north);
                }
                int west;
                int westLevel;
                if (x > 0 && !BytecodeUtil.getBit(blocked, west = index - 1)
                        && (westLevel = level - ((int) (opacities[west >>> 4] >>> ((west & 0xf) << 2)) & 0xf)) > 0) {
                    BytecodeUtil.setBit(levels[westLevel - 1], west);
                }
                int east;
                int eastLevel;
                if (x < 15 && !BytecodeUtil.getBit(blocked, east = index + 1)
                        && (eastLevel = level - ((int) (opacities[east >>> 4] >>> ((east & 0xf) << 2)) & 0xf)) > 0) {
                    BytecodeUtil.setBit(levels[eastLevel - 1], east);
                }
                int south;
                int southLevel;
                if (z < 15 && !BytecodeUtil.getBit(blocked, south = index + 16)
                        && (southLevel = level - ((int) (opacities[south >>> 4] >>> ((south & 0xf) << 2)) & 0xf)) > 0) {
                    BytecodeUtil.setBit(levels[southLevel - 1], south);
                }
                int above;
                int aboveLevel;
                // Upward spread stops at maxY, which the sky pass sets just below its seed layer.
                if (y < maxY && !BytecodeUtil.getBit(blocked, above = index + 256)
                        && (aboveLevel = level - ((int) (opacities[above >>> 4] >>> ((above & 0xf) << 2)) & 0xf)) > 0) {
                    BytecodeUtil.setBit(levels[aboveLevel - 1], above);
                }
            }
            // Positions already holding this or a higher level are removed from the next level
            // down before it is processed.
            BytecodeUtil.andNotBits(levels[level - 2], blocked);
        }
    }

    private static void clearSkyColumn(Chunk chunk, int x, int y, int z, IntQueue queue, LongBitSet visited) {
        // Runs when the changed block had sky 15: every block from just below it down to the
        // column height is zeroed, queued at 15 and marked visited at offset (0, y, 0); the
        // assertion requires the height to be at most y.
        int height = chunk.func_177445_q()[(z & 0xf) << 4 | x & 0xf];
        if (!ThreadLocalHolder.assertionsOff && height > y) {
            throw new AssertionError();
        }
        while (--y >= height) {
            enqueue(queue, 16 + (x & 0xf), y, 16 + (z & 0xf), 15);
            BytecodeUtil.setBit(visited, packOffset(0, y, 0));
            ExtendedBlockStorage storage = chunk.func_76587_i()[y >>> BitConstants.SHIFT];
            if (storage != null) {
                storage.func_76657_c(x & 0xf, y & 0xf, z & 0xf, 0);
            }
        }
    }

    public static int getHead(RingBlockingQueue ring) {
        return ring.headHead;
    }

    public static boolean drainOverflow(RingBlockingQueue ring) {
        // Moves overflow tasks into free head slots in iteration order and leaves the rest; true
        // means the overflow was non-empty on entry, even if nothing fitted.
        if (ring.overflow.isEmpty()) {
            return false;
        }
        Iterator iterator = ring.overflow.iterator();
        while (iterator.hasNext()) {
            Object task = iterator.next();
            int next;
            if ((next = ring.headTail + 1 & 0x3ff) != ring.headHead) {
                ring.headBuffer[ring.headTail] = task;
                ring.headTail = next;
                iterator.remove();
            }
        }
        return true;
    }

    public static void addPaletteEntry(BlockStateStorage storage, int value, int position, int index) {
        // Inserts value into the palette at position, points entry index at it, and publishes the
        // result through replaceStorage.
        long[] data = storage.data;
        int bits = storage.bitsPerEntry;
        int length = storage.palette.length;
        long[] newData;
        // A full palette (2^bits entries) doubles the width first. From 8 bits the new width is 16
        // and the palette is dropped: each 8-bit index becomes its 16-bit palette value, 512 longs
        // become 1024, and entry index holds value itself.
        if (length == 1 << bits) {
            int newBits = bits << 1;
            newData = new long[newBits << 6];
            if (bits == 8) {
                // 8-bit indices are replaced by the 16-bit palette values themselves
                short[] palette = storage.palette;
                for (int i = 0; i < 512; i++) {
                    long word = data[i];
                    int target = i << 1;
                    newData[target] = palette[(int) word & 0xff] & 0xffff
                            | (long) (palette[(int) (word >>> 8) & 0xff] & 0xffff) << 16
                            | (long) (palette[(int) (word >>> 16) & 0xff] & 0xffff) << 32
                            | (long) (palette[(int) (word >>> 24) & 0xff] & 0xffff) << 48;
                    newData[target + 1] = palette[(int) (word >>> 32) & 0xff] & 0xffff
                            | (long) (palette[(int) (word >>> 40) & 0xff] & 0xffff) << 16
                            | (long) (palette[(int) (word >>> 48) & 0xff] & 0xffff) << 32
                            | (long) (palette[(int) (word >>> 56)] & 0xffff) << 48;
                }
                setPacked(newData, newBits, index, value);
                replaceStorage(storage, newData, null, newBits);
                return;
            }
            // Smaller widths split each long into two: the entry at bit s moves to bit 2s, the low
            // half into the first new long and the high half into the second. Example: at 2 bits
            // the entry at bit 6 moves to bit 12 of the 4-bit layout.
            long mask = (1 << bits) - 1;
            int words = bits << 6;
            for (int i = 0; i < words; i++) {
                long word = data[i];
                long low = 0L;
                long high = 0L;
                for (int shift = 0; shift < 32; shift += bits) {
                    low |= (word & mask << shift) << shift;
                    high |= (word & mask << shift + 32) >>> 32 - shift;
                }
                int target = i << 1;
                newData[target] = low;
                newData[target + 1] = high;
            }
            bits = newBits;
        } else if (position == length) {
            newData = data;
        } else {
            newData = Arrays.copyOf(data, data.length);
        }
        // Example: palette [3, 9] with value 5 at position 1 becomes [3, 5, 9], and each stored 1
        // becomes 2.
        short[] palette = new short[length + 1];
        System.arraycopy(storage.palette, 0, palette, 0, position);
        palette[position] = (short) value;
        if (position != length) {
            System.arraycopy(storage.palette, position, palette, position + 1, length - position);
            // shift every stored index at or above the insertion point up by one
            long mask = (1 << bits) - 1;
            int words = bits << 6;
            for (int i = 0; i < words; i++) {
                long word = newData[i];
                for (int shift = 0; shift < 64; shift += bits) {
                    long entry;
                    if ((entry = word >>> shift & mask) >= position) {
                        word = word & ~(mask << shift) | entry + 1L << shift;
                    }
                }
                newData[i] = word;
            }
        }
        setPacked(newData, bits, index, position);
        replaceStorage(storage, newData, palette, bits);
    }

    public static int getCount(EntityIterable holder) {
        return holder.count;
    }

    public static Class getType(EntityIterable holder) {
        return holder.type;
    }

    public static int nextSlot(int index) {
        // Indices wrap over 1024 slots: 1023 advances to 0.
        return index + 1 & 0x3ff;
    }

    @SubscribeEvent
    public void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        // Notices go only to EntityPlayerMP players when func_71262_S is true and func_152596_g
        // accepts the player's profile.
        MinecraftServer server = event.player.func_184102_h();
        if (server.func_71262_S() && event.player instanceof EntityPlayerMP
                && server.func_184103_al().func_152596_g(event.player.func_146103_bH())) {
            sendNotices(event.player, true);
        }
    }

    public static void runServerLoop(MinecraftServer server) {
        try {
            // One tick runs before the flag is set and timing starts; the loop then aims for one
            // tick per 50,000,000 ns (50 ms) counted from start.
            server.func_71217_p();
            Class type = MinecraftServer.class;
            BytecodeUtil.verifyEnvironment();
            BytecodeUtil.setFlag(type, "field_71296_Q", server);
            long start = System.nanoTime();
            long last = start;
            int ticks = 0;
            while (server.func_71278_l()) {
                server.func_71217_p();
                ticks++;
                long now = System.nanoTime();
                long elapsed = now - last;
                long remaining = start + ticks * 50000000L - now;
                last = now;
                // Falling more than 100 s behind skips ticks so the schedule stays 1000 ticks (50
                // s) behind: 120 s behind is 2400 ticks, so 1400 are skipped.
                if (-remaining > 100000000000L) {
                    int skipped = (int) (-remaining / 50000000L) - 1000;
                    if (!ServerLagTracker.$assertionsOff && skipped <= 0) {
                        throw new AssertionError();
                    }
                    // A negative reportInterval turns reporting off; otherwise skipped ticks and
                    // lag add up and are logged at most once per interval, with the lag in ms.
                    if (ServerLagTracker.reportInterval >= 0L) {
                        ServerLagTracker.skippedTicks += skipped;
                        if (now >= ServerLagTracker.lastReport + ServerLagTracker.reportInterval) {
                            AsmUtil.logError(Logs.log, "The server is lagging %d ms behind, %d ticks will be skipped.",
                                    Long.valueOf((ServerLagTracker.lagNanos - remaining) / 1000000L),
                                    Integer.valueOf(ServerLagTracker.skippedTicks));
                            ServerLagTracker.lastReport = now;
                            ServerLagTracker.lagNanos = 0L;
                            ServerLagTracker.skippedTicks = 0;
                        } else {
                            ServerLagTracker.lagNanos += skipped * 50000000L;
                        }
                    }
                    ticks += skipped;
                }
                // The delay waits for the schedule but also covers 30 ms minus the time since the
                // previous timestamp, so the next tick starts at least 30 ms after that timestamp
                // even when behind.
                long delay = Math.max(remaining, 30000000L - elapsed);
                if (delay > 0L) {
                    long millis = delay / 1000000L;
                    Thread.sleep(millis, (int) (delay - millis * 1000000L));
                }
            }
        } catch (Throwable e) {
            // Any throwable, checked ones included, leaves unchanged through sneakyThrow.
            throw sneakyThrow(e);
        }
    }

    private static synchronized Comparable[] cacheAllowedValues(IProperty property) {
        // Rechecks under the lock, copies the map with the new entry and swaps the whole map into
        // SortRegistry.CACHE; a published map is never changed afterwards.
        Map cache = SortRegistry.CACHE;
        Comparable[] values = (Comparable[]) cache.get(property);
        if (values != null) {
            return values;
        }
        Map copy = new ObjectIdentityMap(cache.size() + 1, (byte) 0);
        copy.putAll(cache);
        Comparable[] allowed = (Comparable[]) property.func_177700_c().toArray(new Comparable[0]);
        copy.put(property, allowed);
        SortRegistry.CACHE = copy;
        return allowed;
    }

    public static int getLimit(RingBlockingQueue ring) {
        return ring.lastHead;
    }

    public static String getPackagePrefix() {
        // Keeps everything up to and including the first dot of the entry method's name.
        String name = getEntryMethod();
        return name.substring(0, name.indexOf('.') + 1);
    }

    public static int getDefaultFlags() {
        return 0;
    }

    public static void runVersionCheck(UpdateChecker check) {
        // finished false with PENDING makes isUpdateAvailable and getMessages report nothing while
        // the check runs.
        check.finished = false;
        check.status = VersionStatus.PENDING;
        Set options = EnumSet.noneOf(VersionOption.class);
        options.add(VersionOption.TestVersion);
        if (FMLCommonHandler.instance().getSide() == Side.SERVER) {
            options.add(VersionOption.DedicatedServer);
        }
        String osName = System.getProperty("os.name");
        String osVersion = System.getProperty("os.version");
        String osArch = System.getProperty("os.arch");
        String javaVersion = System.getProperty("java.version");
        Path jarPath = BytecodeUtil.getJarPath(Main.class);
        // A zero-filled 32-byte hash is sent when the jar path is unknown or a directory.
        byte[] hash = new byte[32];
        VersionPacket packet = new VersionPacket("2.0.27", options, "1.12.2",
                jarPath != null && !Files.isDirectory(jarPath) ? BytecodeUtil.hashFile(jarPath, hash) : hash, osName,
                osVersion, osArch, javaVersion, UpdateChecker.info[0], UpdateChecker.info[1], UpdateChecker.info[2]);
        DatagramSocket socket = null;
        try {
            socket = new DatagramSocket();
            // Each receive waits up to 10,000 ms; connect fixes the peer, so send and receive need
            // no address.
            socket.setSoTimeout(10000);
            // The system properties miteren.updateHost and miteren.updatePort point the check at another server.
            socket.connect(InetAddress.getByName(System.getProperty("miteren.updateHost", "updatecheck.example")),
                    Integer.getInteger("miteren.updatePort", 59284).intValue());
            byte[] requestData = encodeRequest(packet, 0);
            DatagramPacket request = new DatagramPacket(requestData, requestData.length);
            byte[] responseData = new byte[2048];
            DatagramPacket response = new DatagramPacket(responseData, 2048);
            // attempt counts only nonce round trips; any other reply ends the loop, so at most
            // three resends with a nonce happen before NO_RESULT.
            int attempt = 0;
            while (attempt < 3) {
                // getLength tells the last datagram's size; each round receives into the full buffer.
                response.setLength(responseData.length);
                try {
                    socket.send(request);
                    socket.receive(response);
                } catch (SocketTimeoutException e) {
                    socket.send(request);
                    socket.receive(response);
                }
                DataInputStream in = new DataInputStream(
                        new ByteArrayInputStream(response.getData(), response.getOffset(), response.getLength()));
                // At least the 4-byte magic and the type byte must be present.
                if (in.available() < 5) {
                    check.status = VersionStatus.TRUNCATED;
                    break;
                }
                if (in.readInt() != -927401428) {
                    check.status = VersionStatus.MALFORMED;
                    break;
                }
                int type = in.read();
                // Types outside RequestType's range give UNKNOWN_RESPONSE.
                if (type >= 0 && type < RequestType.values().length) {
                    VersionResponse result = readResponse(check, socket, in, RequestType.values()[type], response,
                            packet);
                    if (result.nonce != 0) {
                        // the server asked for the request to be repeated with its nonce
                        request.setData(encodeRequest(packet, result.nonce));
                        attempt++;
                        continue;
                    }
                    check.status = result.status;
                } else {
                    check.status = VersionStatus.UNKNOWN_RESPONSE;
                }
                break;
            }
            // PENDING left over means every attempt only brought back a nonce.
            if (check.status == VersionStatus.PENDING) {
                check.status = VersionStatus.NO_RESULT;
            }
            check.finished = true;
        } catch (UnknownHostException e) {
            check.status = VersionStatus.UNKNOWN_HOST;
            check.finished = true;
        } catch (PortUnreachableException e) {
            check.status = VersionStatus.PORT_UNREACHABLE;
            check.finished = true;
        } catch (SocketTimeoutException e) {
            check.status = VersionStatus.TIMEOUT;
            check.finished = true;
        } catch (Exception e) {
            AsmUtil.logInfo(UpdateChecker.logger, "Version check failed unexpectedly.", e);
            check.status = VersionStatus.FAILED;
            check.finished = true;
        } finally {
            if (socket != null) {
                socket.close();
            }
        }
    }

    public static ModMetadata createMetadata() {
        MetadataCollection collection;
        // A missing or unreadable mcmod.info is logged and replaced by an empty collection; name
        // and version are passed as the values for getMetadataForId.
        try (InputStream stream = BytecodeUtil.openResource(Main.class, "mcmod.info")) {
            collection = MetadataCollection.from(stream, "Miteren");
        } catch (IOException e) {
            AsmUtil.logInfo(Logs.log, "%s: %s", e.getClass().getSimpleName(), e.getMessage());
            collection = new MetadataCollection();
        }
        Map values = new HashMap<>();
        values.put("name", "Miteren");
        values.put("version", "2.0.27");
        ModMetadata metadata = collection.getMetadataForId("miteren", values);
        DefaultArtifactVersion forgeVersion;
        try {
            // The range is fixed text, so a parse failure is rethrown unchecked; the result is
            // listed both as a dependency and as a required mod.
            forgeVersion = new DefaultArtifactVersion("forge", VersionRange.createFromVersionSpec("[14.23,14.24)"));
        } catch (InvalidVersionSpecificationException e) {
            throw new RuntimeException(e);
        }
        metadata.dependencies.add(forgeVersion);
        metadata.requiredMods.add(forgeVersion);
        return metadata;
    }

    private static void collectEntityBoxesIterating(Chunk chunk, Entity entity, AxisAlignedBB box, int minSection,
            int maxSection, boolean checkCollisionBox, List list) {
        // Same filters as collectEntityBoxes, but each section map is walked through its iterator,
        // and with checkCollisionBox set the box from func_70114_g is added and the flag is passed
        // on to parts.
        ClassInheritanceMultiMap[] maps = chunk.func_177429_s();
        double minX = box.field_72340_a - 0.25;
        double maxX = box.field_72336_d + 0.25;
        double minY = box.field_72338_b - 0.25;
        double maxY = box.field_72337_e + 0.25;
        double minZ = box.field_72339_c - 0.25;
        double maxZ = box.field_72334_f + 0.25;
        for (int section = minSection; section <= maxSection; section++) {
            ClassInheritanceMultiMap map = maps[section];
            if (!map.isEmpty()) {
                for (Iterator iterator = map.iterator(); iterator.hasNext();) {
                    Entity other = (Entity) iterator.next();
                    if (other != entity && other.func_174813_aQ().func_186668_a(minX, minY, minZ, maxX, maxY, maxZ)
                            && !entity.func_184223_x(other)) {
                        AxisAlignedBB otherBox;
                        if ((otherBox = other.func_70046_E()) != null && box.func_72326_a(otherBox)) {
                            list.add(otherBox);
                        }
                        AxisAlignedBB collisionBox;
                        if (checkCollisionBox && (collisionBox = entity.func_70114_g(other)) != null
                                && box.func_72326_a(collisionBox)) {
                            list.add(collisionBox);
                        }
                        Entity[] parts;
                        if ((parts = other.func_70021_al()) != null) {
                            collectPartBoxes(parts, entity, box, checkCollisionBox, list);
                        }
                    }
                }
            }
        }
    }

    // Queue entries pack the level and the coordinates relative to the queue origin into one int.
    private static void enqueue(IntQueue queue, int x, int y, int z, int level) {
        // x and z are offsets from the chunk at −1, −1 and y must fit 0..255, with the level in
        // bits 24 and up. Example: chunk x 5 and block x 85 give 16 + (85 & 15) = 21, and 64 + 21
        // reads back as 85.
        BytecodeUtil.addToQueue(queue, level << 24 | y << 16 | z << 8 | x);
    }

    private static void parseMarkup(TextNode node, String text) {
        // Splits text into plain runs and [tag]…[/tag] or [tag=value]…[/tag] elements, recursing
        // into each element's inner text. Example: a[b]x[/b]c gives a, element b holding x, then
        // c.
        int open = -1;
        int textStart = 0;
        while ((open = text.indexOf('[', open + 1)) != -1) {
            if (open > 0) {
                // A [ preceded by an odd number of backslashes is skipped as escaped; the
                // backslashes stay in the text.
                int backslashes = 0;
                for (int i = open - 1; i >= 0 && text.charAt(i) == '\\'; i--) {
                    backslashes++;
                }
                if (backslashes % 2 == 1) {
                    continue;
                }
            }
            int close;
            if ((close = text.indexOf(']', open + 1)) != -1) {
                int equals;
                // An = after the ] belongs to later text, so it doesn't start a value.
                if ((equals = text.indexOf('=', open + 1)) >= close) {
                    equals = -1;
                }
                String tag;
                String value;
                if (equals == -1) {
                    tag = text.substring(open + 1, close);
                    value = null;
                } else {
                    tag = text.substring(open + 1, equals);
                    value = text.substring(equals + 1, close);
                }
                String closingTag = "[/" + tag + "]";
                int end;
                // The element ends at the first later exact [/tag]; without one the [ stays
                // literal text and the search goes on after it.
                if ((end = text.indexOf(closingTag, close + 1)) != -1) {
                    if (open > textStart) {
                        node.children.add(new TextNode(text.substring(textStart, open)));
                    }
                    String inner = text.substring(close + 1, end);
                    TextNode child = new TextNode(tag, value);
                    node.children.add(child);
                    parseMarkup(child, inner);
                    // open is set one before the resume point because the loop's indexOf starts at
                    // open + 1.
                    open = (textStart = end + closingTag.length()) - 1;
                }
            }
        }
        if (textStart < text.length()) {
            node.children.add(new TextNode(text.substring(textStart)));
        }
    }

    public PropertyUtil() {
        // Registering the instance lets onPlayerLoggedIn receive events from the Forge bus.
        MinecraftForge.EVENT_BUS.register(this);
    }

    private static void writeVersion(String version, OutputStream out) throws IOException {
        // Writes the part count, then each part as a byte: 1.12.2 becomes 3, 1, 12, 2. A
        // non-numeric part throws NumberFormatException, and parts above 255 keep only their low
        // byte.
        String[] parts = version.split("\\.");
        out.write(parts.length);
        for (String part : parts) {
            out.write(Integer.valueOf(part).intValue());
        }
    }

    public static Object[] getSlots(RingBlockingQueue ring) {
        return ring.midBuffer;
    }

    public static void lightChunkEdges(Chunk chunk) {
        // Needs func_177423_u on this chunk and all four diagonal neighbors; otherwise
        // edgesPendingField stays set.
        if (!chunk.func_177423_u()) {
            return;
        }
        int chunkX = chunk.field_76635_g;
        int chunkZ = chunk.field_76647_h;
        World world = chunk.func_177412_p();
        IChunkProvider provider = world.func_72863_F();
        Chunk northWest;
        Chunk southEast;
        Chunk southWest;
        Chunk northEast;
        if ((northWest = provider.func_186026_b(chunkX - 1, chunkZ - 1)) != null && northWest.func_177423_u()
                && (southEast = provider.func_186026_b(chunkX + 1, chunkZ + 1)) != null && southEast.func_177423_u()
                && (southWest = provider.func_186026_b(chunkX - 1, chunkZ + 1)) != null && southWest.func_177423_u()
                && (northEast = provider.func_186026_b(chunkX + 1, chunkZ - 1)) != null && northEast.func_177423_u()) {
            EdgeLightingBuffers buffers = (EdgeLightingBuffers) EdgeLighting.buffers.get();
            NeighborChunks neighbors = neighborsOf(chunk);
            BlockPos.MutableBlockPos pos = buffers.pos;
            IntQueue queue = buffers.queue;
            int sectionCount = getTopSectionCount(chunk);
            // Sides 0 and 1 are the −x and +x borders (edge column 0 and 15), sides 2 and 3 the −z
            // and +z borders; a side neighbor without func_177423_u is skipped.
            for (int side = 0; side < 4; side++) {
                if ((0xf & 1 << side) != 0) {
                    int offset = -1 + 2 * (side & 1);
                    if ((side & 2) == 0) {
                        Chunk neighbor;
                        if ((neighbor = getChunk(neighbors, chunk.field_76635_g + offset, chunk.field_76647_h))
                                .func_177423_u()) {
                            // Block light is merged over all sections up to the taller chunk's
                            // top, then propagated and the queue cleared before the sky pass
                            // reuses it.
                            mergeEdgeX(neighbors, chunk, neighbor, (side & 1) * 15, false, 0,
                                    Math.max(sectionCount, getTopSectionCount(neighbor)), pos, queue);
                        }
                    } else {
                        Chunk neighbor;
                        if ((neighbor = getChunk(neighbors, chunk.field_76635_g, chunk.field_76647_h + offset))
                                .func_177423_u()) {
                            mergeEdgeZ(neighbors, chunk, neighbor, (side & 1) * 15, false, 0,
                                    Math.max(sectionCount, getTopSectionCount(neighbor)), pos, queue);
                        }
                    }
                }
            }
            if (!BytecodeUtil.isQueueEmpty(queue)) {
                propagateLight(queue, neighbors, chunk, false, pos);
                BytecodeUtil.clearQueue(queue);
            }
            if (chunk.func_177412_p().field_73011_w.func_191066_m()) {
                int skySectionCount = getTopSectionCount(chunk);
                // Sky merging starts at the lower of the two chunks' getLowestEdgeY values.
                int lowestY = getLowestEdgeY(chunk);
                for (int side = 0; side < 4; side++) {
                    if ((0xf & 1 << side) != 0) {
                        int offset = -1 + 2 * (side & 1);
                        if ((side & 2) == 0) {
                            Chunk neighbor;
                            if ((neighbor = getChunk(neighbors, chunk.field_76635_g + offset, chunk.field_76647_h))
                                    .func_177423_u()) {
                                mergeEdgeX(neighbors, chunk, neighbor, (side & 1) * 15, true,
                                        Math.min(lowestY, getLowestEdgeY(neighbor)),
                                        Math.max(skySectionCount, getTopSectionCount(neighbor)), pos, queue);
                            }
                        } else {
                            Chunk neighbor;
                            if ((neighbor = getChunk(neighbors, chunk.field_76635_g, chunk.field_76647_h + offset))
                                    .func_177423_u()) {
                                mergeEdgeZ(neighbors, chunk, neighbor, (side & 1) * 15, true,
                                        Math.min(lowestY, getLowestEdgeY(neighbor)),
                                        Math.max(skySectionCount, getTopSectionCount(neighbor)), pos, queue);
                            }
                        }
                    }
                }
                if (!BytecodeUtil.isQueueEmpty(queue)) {
                    propagateLight(queue, neighbors, chunk, true, pos);
                    BytecodeUtil.clearQueue(queue);
                }
            }
            BytecodeUtil.setBoolean(ChunkFieldLookup.edgesPendingField, chunk, false);
            // With field_72995_K set, the 3 × 3 chunk area shrunk by 2 blocks on each side goes to
            // func_147458_c; otherwise func_177427_f(true) is set.
            if (world.field_72995_K) {
                world.func_147458_c((chunkX - 1 << BitConstants.SHIFT) + 2, 0,
                        (chunkZ - 1 << BitConstants.SHIFT) + 2, (chunkX + 2 << BitConstants.SHIFT) - 2,
                        chunk.func_76587_i().length << BitConstants.SHIFT,
                        (chunkZ + 2 << BitConstants.SHIFT) - 2);
                return;
            }
            chunk.func_177427_f(true);
        }
    }

    public static WorkerPool getWorkerPool() {
        return WorkerPool.INSTANCE;
    }

    private static String getUrl(TextNode node) {
        if (!TextMarkup.$assertionsOff && !node.tag.toLowerCase(Locale.ENGLISH).equals("url")) {
            throw new AssertionError();
        }
        String url = node.value != null ? node.value : node.text;
        TextNode first;
        if (url == null && node.children != null && !node.children.isEmpty()
                && (first = (TextNode) node.children.iterator().next()).text != null) {
            url = first.text;
        }
        try {
            if (url != null && new URI(url).getScheme() == null) {
                url = "http://".concat(String.valueOf(url));
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
            url = null;
        }
        return url;
    }

    private static StackTraceElement[] filterStackTrace(StackTraceElement[] elements, int skip) {
        // A null array, or one shorter than skip, comes back unchanged.
        if (elements != null && elements.length >= skip) {
            if (!StackTraceFilter.$assertionsOff) {
                String previous = null;
                for (int i = skip; i < elements.length; i++) {
                    String frame = elements[i].getClassName() + "." + elements[i].getMethodName();
                    // Only the first match is removed, together with the frame just before it when
                    // that one starts with hiddenPrefix. Example: skip 0 and [A, B, P, H, C] with
                    // H hidden and P prefixed give [A, B, C].
                    if (StackTraceFilter.hiddenFrame.equals(frame)) {
                        boolean dropPrevious = previous != null && previous.startsWith(StackTraceFilter.hiddenPrefix);
                        StackTraceElement[] filtered = new StackTraceElement[elements.length - (dropPrevious ? 2 : 1)
                                - skip];
                        int kept = i - (dropPrevious ? 1 : 0) - skip;
                        System.arraycopy(elements, skip, filtered, 0, kept);
                        System.arraycopy(elements, i + 1, filtered, kept, elements.length - i - 1);
                        return filtered;
                    }
                    previous = frame;
                }
            }
            // Without a match the first skip frames are still dropped.
            if (skip > 0) {
                StackTraceElement[] filtered = new StackTraceElement[elements.length - skip];
                System.arraycopy(elements, skip, filtered, 0, elements.length - skip);
                return filtered;
            }
            return elements;
        }
        return elements;
    }

    public static IBlockState getStateById(int id) {
        // Unknown ids give air instead of null.
        IBlockState state = (IBlockState) Block.field_176229_d.func_148745_a(id);
        if (state != null) {
            return state;
        }
        return BlockStates.airState;
    }

    private static boolean relightAndMark(Chunk chunk, int x, int y, int z) {
        // Before func_177423_u is set, only the height map is kept current, and only when
        // func_177419_t is set; the result is false.
        if (!chunk.func_177423_u()) {
            if (chunk.func_177419_t()) {
                updateHeightMapAt(chunk, x, y, z);
            }
            return false;
        }
        int radius = relightBlock(chunk, x, y, z);
        if (radius < 0) {
            return false;
        }
        World world = chunk.func_177412_p();
        // With field_72995_K set, the cube of radius around the block goes to func_147458_c;
        // otherwise this chunk and every other loaded chunk overlapping the radius get
        // func_177427_f(true). Example: x 20 with radius 14 spans 6..34, chunks 0..2.
        if (world.field_72995_K) {
            world.func_147458_c(x - radius, y - radius, z - radius, x + radius, y + radius, z + radius);
        } else {
            chunk.func_177427_f(true);
            int minChunkZ = z - radius >> BitConstants.SHIFT;
            int maxChunkZ = z + radius >> BitConstants.SHIFT;
            for (int chunkZ = minChunkZ; chunkZ <= maxChunkZ; chunkZ++) {
                int minChunkX = x - radius >> BitConstants.SHIFT;
                int maxChunkX = x + radius >> BitConstants.SHIFT;
                for (int chunkX = minChunkX; chunkX <= maxChunkX; chunkX++) {
                    Chunk other;
                    if ((chunkX != chunk.field_76635_g || chunkZ != chunk.field_76647_h)
                            && (other = world.func_72863_F().func_186026_b(chunkX, chunkZ)) != null) {
                        other.func_177427_f(true);
                    }
                }
            }
        }
        return true;
    }

    public static int getUnsigned(short[] data, int index) {
        return data[index] & 0xffff;
    }

    private static int getLowestEdgeY(Chunk chunk) {
        // 13 below func_177442_v, clamped at 0.
        return Math.max(0, chunk.func_177442_v() - 13);
    }

    public static void addTileEntities(World world, Collection collection) {
        // Empty input does nothing and a single element goes through addTileEntity; larger batches
        // attach each one and add the ITickable ones in a single addAll.
        if (collection.isEmpty()) {
            return;
        }
        if (collection.size() == 1) {
            addTileEntity(world, (TileEntity) collection.iterator().next());
            return;
        }
        List list = new ArrayList<>(collection.size());
        for (TileEntity tileEntity : (Collection<TileEntity>) collection) {
            attachTileEntity(world, tileEntity);
            if (tileEntity instanceof ITickable) {
                list.add(tileEntity);
            }
        }
        if (!list.isEmpty()) {
            TickableTiles.forWorld(world).addAll(list);
        }
    }

    // Returns the radius of the changed area, or -1 if nothing changed.
    private static int updateLight(NeighborChunks neighbors, Chunk chunk, int x, int y, int z, boolean sky,
            ExtendedBlockStorage storage, int oldLight, int newLight, int opacity, LightUpdateBuffers buffers) {
        // A fully opaque, non-emitting block can only lose light; with no old light nothing
        // changes.
        if (opacity == 15) {
            if (!ThreadLocalHolder.assertionsOff && newLight > 0) {
                throw new AssertionError();
            }
            if (oldLight == 0) {
                return -1;
            }
        } else {
            int neighborLight;
            if (sky) {
                neighborLight = maxNeighborSkyLight(neighbors, chunk, x, y, z);
            } else {
                neighborLight = maxNeighborBlockLight(neighbors, chunk, x, y, z);
            }
            // spread is what this block would get from its brightest neighbor. If the new source
            // or the neighbors keep at least the old value, light only rises: the larger of source
            // and spread is written and spread outward, and the radius is newLight − 1.
            int spread = neighborLight - opacity;
            if (newLight >= oldLight || spread >= oldLight) {
                if (spread > newLight) {
                    newLight = spread;
                }
                // Nothing changes when the section is missing.
                if (newLight != oldLight && storage != null) {
                    IntQueue queue = buffers.queue;
                    if (sky) {
                        storage.func_76657_c(x & 0xf, y & 0xf, z & 0xf, newLight);
                    } else {
                        storage.func_76677_d(x & 0xf, y & 0xf, z & 0xf, newLight);
                    }
                    if (newLight > 1) {
                        BlockPos.MutableBlockPos pos = buffers.pos;
                        enqueue(queue, 16 + (x & 0xf), y, 16 + (z & 0xf), newLight);
                        // A new full sky value also flows straight down through transparent blocks
                        // before the flood-fill.
                        if (sky && newLight == 15) {
                            spreadSkyDown(neighbors, chunk, x, y, z, pos, queue);
                        }
                        propagateLight(queue, neighbors, chunk, sky, pos);
                        BytecodeUtil.clearQueue(queue);
                    }
                    return newLight - 1;
                }
                return -1;
            }
        }
        // Otherwise light drops: darkness is flood-filled from the old value, boundary blocks are
        // relit from their neighbors, then the new value is written and spread together with the
        // relit queue.
        if (!ThreadLocalHolder.assertionsOff && newLight >= oldLight) {
            throw new AssertionError();
        }
        // Queue coordinates are offsets from the chunk at −1, −1, so the center chunk's blocks sit
        // at 16..31.
        int originX = chunk.field_76635_g - 1 << 4;
        int originZ = chunk.field_76647_h - 1 << 4;
        IntQueue queue = buffers.queue;
        BlockPos.MutableBlockPos pos = buffers.pos;
        if (oldLight > 1) {
            IntQueue relightQueue = buffers.relightQueue;
            LongBitSet visited = buffers.visited;
            enqueue(queue, 16 + (x & 0xf), y, 16 + (z & 0xf), oldLight);
            BytecodeUtil.setBit(visited, packOffset(0, y, 0));
            if (sky && oldLight == 15) {
                clearSkyColumn(chunk, x, y, z, queue, visited);
            }
            propagateDarkness(queue, neighbors, originX, originZ, sky, visited, x, z, pos, relightQueue);
            BytecodeUtil.clearQueue(queue);
            BytecodeUtil.clearBits(visited);
            relightQueued(relightQueue, neighbors, originX, originZ, sky);
            queue = relightQueue;
        }
        if (sky) {
            storage.func_76657_c(x & 0xf, y & 0xf, z & 0xf, newLight);
        } else {
            storage.func_76677_d(x & 0xf, y & 0xf, z & 0xf, newLight);
        }
        if (newLight > 1) {
            enqueue(queue, x - originX, y, z - originZ, newLight);
        }
        if (!BytecodeUtil.isQueueEmpty(queue)) {
            propagateLight(queue, neighbors, chunk, sky, pos);
            BytecodeUtil.clearQueue(queue);
        }
        // The radius uses the old level, the farthest the removed light could have reached.
        return oldLight - 1;
    }

    public static int getNeighborIndex(NeighborChunks neighbors, int chunkX, int chunkZ) {
        // The window is 3 × 3 chunks from minChunkX and minChunkZ; dx picks groups of three, so
        // the corner at +2, +2 is slot 8.
        int dx = chunkX - neighbors.minChunkX;
        int dz = chunkZ - neighbors.minChunkZ;
        if (dx >= 0 && dx < 3 && dz >= 0 && dz < 3) {
            return dx * 3 + dz;
        }
        return -1;
    }

    private static boolean computeOverridesCollision(Class type, Map cache) {
        boolean overrides;
        try {
            BytecodeUtil.verifyEnvironment();
            // getMethod finds the public func_70114_g through the hierarchy; a declaring class
            // other than Entity means a subclass overrides it.
            overrides = type.getMethod("func_70114_g", Entity.class).getDeclaringClass() != Entity.class;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        Map updated = new IdentityHashMap<>(cache);
        updated.put(type, overrides);
        // The new map is swapped in with compareAndSet; if another thread won and its map already
        // has this class the loop stops, otherwise that map's entries are merged in and the swap
        // retried.
        while (!ThreadLocalRegistry.collisionOverrides.compareAndSet(cache, updated)
                && !(cache = (Map) ThreadLocalRegistry.collisionOverrides.get()).containsKey(type)) {
            updated.putAll(cache);
        }
        return overrides;
    }

    public static long pollLong(LongQueue ring) {
        // pushLong grows the array as soon as tail meets head, so equal indices here mean empty.
        if (ring.head == ring.tail) {
            throw new NoSuchElementException();
        }
        long value = ring.elements[ring.head];
        ring.head = ring.head + 1 & ring.elements.length - 1;
        return value;
    }

    public static int getPosition(RingBlockingQueue ring) {
        return ring.lastTail;
    }

    public static void verifySignature(MiterenModContainer container) {
        BytecodeUtil.verifyEnvironment();
        // A missing certificate or any other fingerprint ends in the error from
        // BytecodeUtil.fatalError.
        Certificate certificate = container.getSigningCertificate();
        if (certificate != null
                && CertificateHelper.getFingerprint(certificate).equals("33d120ed244004016981caddbb21dce75419f453")) {
            return;
        }
        throw BytecodeUtil.fatalError(String.format("Corrupted %s jar, please re-download from %s", "Miteren",
                "http://forum.example/index.php?page=Thread&threadID=10820"));
    }

    public static IBlockState withProperty(BlockStateTable table, Object property, Object value) {
        // Builds the property map the changed state would have and looks the state up by it;
        // arguments of the wrong type give null instead of throwing.
        if (property instanceof IProperty && value instanceof Comparable) {
            Map properties = table.state.func_177228_b();
            Map copy = new ObjectIdentityMap(properties.size() + 1, (byte) 0);
            copy.putAll(properties);
            ObjectIdentityMap key = (ObjectIdentityMap) copy;
            copy.put((IProperty) property, (Comparable) value);
            return (IBlockState) table.state.func_177230_c().func_176194_O().FCi.get(key);
        }
        return null;
    }

    private static void applyLevels(LongBitSet[] levels, Chunk chunk, boolean sky) {
        ExtendedBlockStorage[] sections = chunk.func_76587_i();
        // Levels are written from 15 down to 1; the bits above index & 0xfff pick the section and
        // the low 12 bits the entry, and missing sections are created with sky prefill only on the
        // sky pass.
        for (int level = 15; level > 0; level--) {
            LongBitSet positions = levels[level - 1];
            int index = -1;
            while ((index = BytecodeUtil.nextSetBit(positions, index + 1)) != -1) {
                int section = index >>> 3 * BitConstants.SHIFT;
                ExtendedBlockStorage storage = sections[section];
                if (storage == null) {
                    storage = createSection(chunk, section, sky);
                }
                (sky ? storage.func_76671_l() : storage.func_76661_k()).func_177482_a(index & 0xfff, level);
            }
        }
    }

    public static UUID randomUuid() {
        // System.nanoTime fills the high 64 bits and a random long the low 64 bits.
        return new UUID(System.nanoTime(), RandomHolder.RANDOM.nextLong());
    }

    public static int binarySearch(short[] data, int key) {
        // Searches a sorted array as unsigned values; a miss returns −(insertion point + 1).
        // Example: [2, 7, 9] with key 8 returns −3.
        int low = 0;
        int high = data.length - 1;
        while (low <= high) {
            int mid = low + high >>> 1;
            int value = data[mid] & 0xffff;
            if (value < key) {
                low = mid + 1;
                continue;
            }
            if (value <= key) {
                return mid;
            }
            high = mid - 1;
        }
        return -(low + 1);
    }

    public static final Iterator loadedChunkIterator(WorldServer world) {
        return world.func_72863_F().func_189548_a().iterator();
    }

    public static int previousIndex(int index) {
        // Steps back over 1024 slots: 0 becomes 1023.
        return index + 1024 - 1 & 0x3ff;
    }

    public static boolean isEmpty(LongQueue ring) {
        return ring.head == ring.tail;
    }

    private static int adjustOpacity(int opacity, int lightValue) {
        // Same mapping as getEffectiveOpacity, from values already read: 255 with light 0 gives
        // 15, with light 14 gives 1.
        if (opacity < 2) {
            return 1;
        }
        if (opacity >= 15) {
            if (lightValue == 0) {
                return 15;
            }
            return 1;
        }
        return opacity;
    }

    public static int[] buildColorTable() {
        // Entries 0..15 take bit 3 as a shared +85 and bits 2, 1 and 0 as +170 red, green and
        // blue; entries 16..31 repeat them at a quarter. Example: 12 gives 0xff5555, and 6 gets an
        // extra 85 red for 0xffaa00.
        int[] colors = new int[32];
        for (int i = 0; i < 32; i++) {
            int base = (i >> 3 & 1) * 85;
            int red = (i >> 2 & 1) * 170 + base;
            int green = (i >> 1 & 1) * 170 + base;
            int blue = (i & 1) * 170 + base;
            if (i == 6) {
                red += 85;
            }
            if (i >= 16) {
                red /= 4;
                green /= 4;
                blue /= 4;
            }
            colors[i] = (red & 0xff) << 16 | (green & 0xff) << 8 | blue & 0xff;
        }
        return colors;
    }

    private static void sendNotices(EntityPlayer player, boolean server) {
        // Each call sends the test-build notice; the update note and link follow only for a
        // finished OUTDATED check, then the messages once the check has finished.
        if (server) {
            sendMessage(player, "Your server is using a MiteRen test build.");
        } else {
            sendMessage(player, "Your client is using a MiteRen test build.");
        }
        if (isUpdateAvailable(MiterenModContainer.versionCheck)) {
            if (server) {
                sendMessage(player, "Your server's MiteRen version needs updating.");
            } else {
                sendMessage(player, "Your client's MiteRen version needs updating.");
            }
            TextComponentString link = new TextComponentString("[Click here for the latest download].");
            link.func_150256_b().func_150241_a(new ClickEvent(ClickEvent.Action.OPEN_URL,
                    "http://forum.example/index.php?page=Thread&threadID=10820"));
            player.func_145747_a(link);
        }
        List messages = getMessages(MiterenModContainer.versionCheck);
        if (messages != null) {
            for (ITextComponent component : (List<ITextComponent>) messages) {
                player.func_145747_a(component);
            }
        }
    }

    private static void enqueueIndex(IntQueue queue, int offsetX, int offsetZ, int section, int index, int level) {
        // Turns a section-local nibble index back into queue coordinates: low 4 bits x, next 4 z,
        // the rest y within the section.
        enqueue(queue, offsetX | index & 0xf,
                section << BitConstants.SHIFT | index >>> (BitConstants.SHIFT << 1),
                offsetZ | index >>> BitConstants.SHIFT & 0xf, level);
    }

    public static void startVersionCheck(UpdateChecker check) {
        // GlInfoQuery runs on the calling thread before the check starts; the check thread is a
        // daemon, so it doesn't keep the JVM alive.
        if (FMLCommonHandler.instance().getSide() == Side.CLIENT) {
            new GlInfoQuery().run();
        }
        Thread thread = new Thread(new UpdateRunnable(check));
        thread.setDaemon(true);
        thread.start();
    }

    private static int maxNeighborSkyLight(NeighborChunks neighbors, Chunk chunk, int x, int y, int z) {
        // Same six-neighbor maximum as maxNeighborBlockLight, but missing sections count as sky 15
        // at or above the column height.
        int max = 0;
        int light;
        if (y > 0 && (light = getSkyLight(chunk, x, y - 1, z)) > 0) {
            max = light;
        }
        if (y < 255 && (light = getSkyLight(chunk, x, y + 1, z)) > max) {
            max = light;
        }
        if ((light = getSkyLight(getChunkAt(neighbors, x - 1, z), x - 1, y, z)) > max) {
            max = light;
        }
        if ((light = getSkyLight(getChunkAt(neighbors, x + 1, z), x + 1, y, z)) > max) {
            max = light;
        }
        if ((light = getSkyLight(getChunkAt(neighbors, x, z - 1), x, y, z - 1)) > max) {
            max = light;
        }
        if ((light = getSkyLight(getChunkAt(neighbors, x, z + 1), x, y, z + 1)) > max) {
            max = light;
        }
        return max;
    }

    public static boolean relightLocal(Chunk chunk, int x, int y, int z, boolean sectionCreated) {
        // x and z are chunk-local. When the caller created a section for this change, it first
        // gets sky light from the height map so it doesn't start dark.
        if (sectionCreated && chunk.func_177423_u()) {
            if (chunk.func_177412_p().field_73011_w.func_191066_m() && y >= 0 && y < 256) {
                int section = y >>> BitConstants.SHIFT;
                fillSkyLight(chunk, section, chunk.func_76587_i()[section]);
            }
        }
        return relightAndMark(chunk, chunk.field_76635_g << BitConstants.SHIFT | x, y,
                chunk.field_76647_h << BitConstants.SHIFT | z);
    }

    public static int getChatColor(int index) {
        return ChatColors.palette[index];
    }

    private static void sendMessage(EntityPlayer player, String message) {
        player.func_145747_a(new TextComponentString(message));
    }

    public static Object[] getEntries(RingBlockingQueue ring) {
        return ring.tailBuffer;
    }

    public static void logError(Logger logger, String message, Throwable throwable) {
        // The throwable and every cause have their traces filtered before logging.
        stripStackTrace(throwable);
        logger.error(message, throwable);
    }

    public static void onEntityJoinWorld(EntityJoinWorldEvent event) {
        // ClientNotice.shown is static, so the notices go only to the first player joining a
        // field_72995_K world in a run.
        if (event.getWorld().field_72995_K && !ClientNotice.shown && event.getEntity() instanceof EntityPlayer) {
            ClientNotice.shown = true;
            sendNotices((EntityPlayer) event.getEntity(), false);
        }
    }

    // Lets the brighter side of a chunk border spread into the darker side.
    private static void mergeEdgeBlock(IBlockAccess access, Chunk chunk, Chunk neighbor, boolean sky, int section,
            int index, int neighborIndex, int level, int neighborLevel, BlockPos.MutableBlockPos pos, IntQueue queue) {
        // The darker side is the target: if this chunk is brighter, the neighbor's nibble at
        // neighborIndex is raised; otherwise the levels swap and this chunk's nibble at index is
        // raised.
        if (level > neighborLevel) {
            index = neighborIndex;
        } else {
            int swap = level;
            level = neighborLevel;
            neighborLevel = swap;
            neighbor = chunk;
        }
        ExtendedBlockStorage storage = neighbor.func_76587_i()[section];
        int opacity;
        if (storage != null) {
            pos.func_181079_c(neighbor.field_76635_g << BitConstants.SHIFT | index & 0xf,
                    section << BitConstants.SHIFT | index >>> (BitConstants.SHIFT << 1),
                    neighbor.field_76647_h << BitConstants.SHIFT | index >>> BitConstants.SHIFT & 0xf);
            // The target's opacity follows getEffectiveOpacity; a missing section is created with
            // sky prefill and counts as opacity 1.
            opacity = getEffectiveOpacity(getState(storage.func_186049_g(), index), access, pos);
        } else {
            opacity = 1;
            storage = createSection(neighbor, section, true);
        }
        int spread;
        // Only a real increase is written. Example: levels 12 and 3 with opacity 1 write 11;
        // levels 5 and 3 with opacity 2 write nothing.
        if ((spread = level - opacity) > neighborLevel) {
            byte[] nibbles = (sky ? storage.func_76671_l() : storage.func_76661_k()).func_177481_a();
            int byteIndex = index >>> 1;
            int shift = (index & 1) << 2;
            nibbles[byteIndex] = (byte) (nibbles[byteIndex] & ~(15 << shift) | spread << shift);
            if (spread > 1) {
                // Offsets are relative to the chunk at −1, −1 of this chunk, so a target in the +x
                // neighbor gets an x offset of 32.
                enqueueIndex(queue, (neighbor.field_76635_g - chunk.field_76635_g << BitConstants.SHIFT) + 16,
                        (neighbor.field_76647_h - chunk.field_76647_h << BitConstants.SHIFT) + 16, section, index,
                        spread);
            }
        }
    }

    private static void propagateLight(IntQueue queue, NeighborChunks neighbors, Chunk chunk, boolean sky,
            BlockPos.MutableBlockPos pos) {
        // Breadth-first spread; steps leaving the 3 × 3 window around chunk or the range 0..255
        // are dropped.
        int originX = chunk.field_76635_g - 1 << 4;
        int originZ = chunk.field_76647_h - 1 << 4;
        int entry;
        while ((entry = BytecodeUtil.pollQueue(queue)) != -1) {
            int x = originX + (entry & 0xff);
            int y = entry >>> 16 & 0xff;
            int z = originZ + (entry >>> 8 & 0xff);
            int light = entry >>> 24;
            for (int direction = 0; direction < 6; direction++) {
                int nx = x;
                int ny = y;
                int nz = z;
                int step = -1 + 2 * (direction & 1);
                switch (direction >>> 1) {
                    case 0:
                        if (Math.abs(((nx += step) >> BitConstants.SHIFT) - chunk.field_76635_g) > 1) {
                            continue;
                        }
                        break;
                    case 1:
                        if ((ny += step) >= 0 && ny <= 255) {
                            break;
                        }
                        continue;
                    case 2:
                        if (Math.abs(((nz += step) >> BitConstants.SHIFT) - chunk.field_76647_h) > 1) {
                            continue;
                        }
                        break;
                    default:
                        throw new IllegalStateException();
                }
                Chunk target = getChunkAt(neighbors, nx, nz);
                ExtendedBlockStorage storage = target.func_76587_i()[ny >>> BitConstants.SHIFT];
                int current;
                int opacity;
                if (storage != null) {
                    current = sky ? storage.func_76670_c(nx & 0xf, ny & 0xf, nz & 0xf)
                            : storage.func_76674_d(nx & 0xf, ny & 0xf, nz & 0xf);
                    opacity = getEffectiveOpacity(storage.func_177485_a(nx & 0xf, ny & 0xf, nz & 0xf), neighbors,
                            pos.func_181079_c(nx, ny, nz));
                } else {
                    // A missing section reads as 15 at or above the column height for sky, else 0,
                    // with opacity 1.
                    current = sky && ny >= target.func_76611_b(nx & 0xf, nz & 0xf) ? 15 : 0;
                    opacity = 1;
                }
                int spread;
                // A neighbor is raised only when light minus its opacity beats its current value;
                // missing sections are created on first write, and values of 1 are written but not
                // queued since they can't spread.
                if ((spread = light - opacity) > current) {
                    if (storage == null) {
                        storage = createSection(target, ny >>> BitConstants.SHIFT, true);
                    }
                    if (sky) {
                        storage.func_76657_c(nx & 0xf, ny & 0xf, nz & 0xf, spread);
                    } else {
                        storage.func_76677_d(nx & 0xf, ny & 0xf, nz & 0xf, spread);
                    }
                    if (spread > 1) {
                        enqueue(queue, nx - originX, ny, nz - originZ, spread);
                    }
                }
            }
        }
    }

    public static Iterable getLoadedChunks(ChunkEntityList entities) {
        // The provider's Long2ObjectMap field is found by type on first use and its values view
        // cached for later calls.
        if (entities.chunks == null) {
            IChunkProvider provider = entities.world.func_72863_F();
            entities.chunks = ((Long2ObjectMap) BytecodeUtil.getField(
                    AsmUtil.findField(provider.getClass(), Long2ObjectMap.class), provider)).values();
        }
        return entities.chunks;
    }

    public static IBlockState withPropertyValue(PackedStateTable wrapper, Object property, Object value) {
        // Arguments of the wrong type give null instead of throwing.
        if (property instanceof IProperty && value instanceof Comparable) {
            return wrapper.blockState.func_177226_a((IProperty) property, (Comparable) value);
        }
        return null;
    }

    /**
     * The cast to T erases to Throwable, so checked exceptions leave without being declared or
     * wrapped.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
