package miteren;

import static org.junit.jupiter.api.Assertions.*;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import miteren.bootstrap.FcBootstrap;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.renderer.texture.TextureMap;
import net.minecraft.client.resources.data.IMetadataSection;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.gameevent.TickEvent.Phase;
import net.minecraftforge.fml.common.gameevent.TickEvent.RenderTickEvent;

/** Sprite registration, atlas slots, the in-memory resource, other-mod detection. */
@ExtendWith(InGame.class)
class TextureTest {

    /** The bootstrap loads the config before any texture code runs; TextureReflection reads it. */
    @BeforeAll
    static void loadConfig() throws Exception {
        Field config = AsmUtil.findField(FcBootstrap.class, "config");
        if (config.get(null) == null)
            config.set(null, new ModConfig());
    }

    /** "stone" and "minecraft:stone" name one sprite; a second pass registers nothing new. */
    @Test
    void collectedSpritesAreRegisteredOnce() throws Exception {
        TextureMap map = new TextureMap();
        SpriteCollector collector = new SpriteCollector(new LinkedHashSet(Arrays.asList("stone", "minecraft:stone", "mod:gear")));
        collector.func_177059_a(map);
        Map registered = (Map) TextureReflection.mapTextures.get(map);
        TextureAtlasSprite stone = (TextureAtlasSprite) registered.get("minecraft:stone");
        collector.func_177059_a(map);
        assertEquals(new LinkedHashSet(Arrays.asList("minecraft:stone", "mod:gear")), registered.keySet());
        assertSame(stone, registered.get("minecraft:stone"));
        assertEquals(System.getProperty("miteren.disable.adt") == null, TextureReflection.adtEnabled);
    }

    /** Slots of mixed sizes lie inside the atlas, apart; a full atlas or an oversized sprite gets none. */
    @Test
    void atlasSlotsDoNotOverlapAndFit() {
        ChunkRegion atlas = new ChunkRegion(16, false, 100);
        assertEquals(64, atlas.maxSize);
        int[][] sizes = { { 32, 32 }, { 16, 48 }, { 48, 16 }, { 1, 1 }, { 20, 20 }, { 16, 16 }, { 16, 16 }, { 65, 1 } };
        List<SearchNode> slots = new ArrayList<SearchNode>();
        for (int i = 0; i < sizes.length; i++) {
            SearchNode slot = atlas.allocate("s" + i, sizes[i][0], sizes[i][1]);
            if (slot != null)
                slots.add(slot);
        }
        // 4 + 3 + 3 + 1 + 1 + 1 of the 16 cells; the 2x2 one no longer fits, the 65-pixel one never does.
        assertEquals(6, slots.size());
        assertNull(atlas.allocate("big", 20, 20));
        for (SearchNode a : slots) {
            assertTrue(a.position.x >= 0 && a.position.y >= 0 && a.position.x + cells(a.width) <= 64 && a.position.y + cells(a.height) <= 64);
            for (SearchNode b : slots) {
                if (a != b)
                    assertFalse(a.position.x < b.position.x + cells(b.width) && b.position.x < a.position.x + cells(a.width)
                            && a.position.y < b.position.y + cells(b.height) && b.position.y < a.position.y + cells(a.height), a.position + " " + b.position);
            }
        }
        assertSame(slots.get(0), atlas.allocate("s0", 32, 32));
        assertThrows(IllegalArgumentException.class, () -> new ChunkRegion(12, false, 64));
    }

    private static int cells(int pixels) {
        return (pixels + 15) / 16 * 16;
    }

    /** Every byte comes back, 0xFF included, then the end; "animation" is served from the field. */
    @Test
    void inMemoryResourceReadsBackItsBytes() throws Exception {
        byte[] data = new byte[300];
        for (int i = 0; i < data.length; i++)
            data[i] = (byte) (255 - i);
        ResourceInputStream resource = new ResourceInputStream();
        resource.buffer.put(data);
        resource.buffer.flip();
        resource.animation = new IMetadataSection() {
        };
        InputStream in = resource.func_110527_b();
        byte[] back = new byte[data.length];
        back[0] = (byte) in.read();
        assertEquals(0xFF, back[0] & 0xFF);
        int n = 1;
        for (int r; (r = in.read(back, n, Math.min(128, back.length - n))) > 0;)
            n += r;
        assertArrayEquals(data, back);
        assertEquals(-1, in.read());
        assertEquals(-1, in.read(back, 0, 1));
        assertEquals(0, in.read(back, 0, 0));
        assertSame(resource.animation, resource.func_110526_a("animation"));
    }

    /** Without other mods on the class path none is detected, and the shader hooks stay off. */
    @Test
    void noOtherModDetected() {
        for (OptionKey key : OptionKey.values())
            assertFalse(OptionRegistry.isPresent(key), key.name());
        assertFalse(ShaderCompatibility.shadersModEnabled);
        assertNull(ShaderCompatibility.shadowPassField);
    }

    /** The render tick reaches the texture side at the start of a frame only. */
    @Test
    void renderTickStampsFrameStart() {
        EventHandler handler = new EventHandler();
        try {
            TextureReflection.lastUpdate = 0;
            MinecraftForge.EVENT_BUS.post(new RenderTickEvent(Phase.END, 0));
            assertEquals(0, TextureReflection.lastUpdate);
            MinecraftForge.EVENT_BUS.post(new RenderTickEvent(Phase.START, 0));
            assertTrue(TextureReflection.lastUpdate > 0);
        } finally {
            MinecraftForge.EVENT_BUS.unregister(handler);
        }
    }
}
