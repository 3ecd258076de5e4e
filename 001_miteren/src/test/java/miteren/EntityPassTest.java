package miteren;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.client.renderer.RenderGlobal;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.client.renderer.tileentity.TileEntityRendererDispatcher;
import net.minecraft.entity.Entity;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.chunk.Chunk;

import org.junit.jupiter.api.Test;

/** The entity and tile-entity pass over the sections queued for rendering, and its F3 line. */
class EntityPassTest {

    static class Thing extends Entity {
    }

    static class Tile extends TileEntity {
        Tile(int x, int y, int z) {
            this.field_174879_c = new BlockPos(x, y, z);
        }
    }

    private final List<Object> drawn = new ArrayList<>();

    @Test
    void drawsOnlyQueuedSectionsAndCountsThem() throws Exception {
        Field managerField = Minecraft.class.getDeclaredField("field_175616_W");
        managerField.setAccessible(true);
        Minecraft mc = Minecraft.func_71410_x();
        Object oldManager = managerField.get(mc);
        TileEntityRendererDispatcher oldDispatcher = TileEntityRendererDispatcher.field_147556_a;
        managerField.set(mc, new RenderManager() {
            @Override
            public void func_188388_a(Entity entity, float partialTicks, boolean debug) {
                drawn.add(entity);
            }
        });
        TileEntityRendererDispatcher.field_147556_a = new TileEntityRendererDispatcher() {
            @Override
            public void func_180546_a(TileEntity tileEntity, float partialTicks, int destroyStage) {
                drawn.add(tileEntity);
            }
        };
        try {
            WorldClient world = new WorldClient();
            Chunk chunk = new Chunk(world, 0, 0);
            Entity a = new Thing(), b = new Thing(), hidden = new Thing(), view = new Thing(), lightning = new Thing();
            chunk.func_177429_s()[1].add(a);
            chunk.func_177429_s()[1].add(view);
            chunk.func_177429_s()[2].add(b);
            chunk.func_177429_s()[3].add(hidden);
            world.field_72996_f.addAll(Arrays.asList(a, b, hidden, view));
            world.field_73007_j.add(lightning);
            RenderGlobal renderGlobal = new RenderGlobal();
            renderGlobal.field_72769_h = world;
            ChunkColumnCache cache = new ChunkColumnCache(1, 16, (byte) 0);
            renderGlobal.FCr = cache;
            cache.timings[0] = 8;
            cache.timings[1] = 24;
            cache.timings[2] = 8;

            // sections 1 and 2 of the column are queued, section 3 is not
            Tile near = new Tile(3, 20, 3), far = new Tile(200, 40, 3), notQueued = new Tile(3, 50, 3), global = new Tile(9, 30, 9);
            ChunkUpdateTask first = new ChunkUpdateTask(cache, 1, 1), second = new ChunkUpdateTask(cache, 2, 2), third = new ChunkUpdateTask(cache, 3, 3);
            first.chunk = second.chunk = third.chunk = chunk;
            first.entities = Arrays.asList(near);
            second.entities = Arrays.asList(far);
            third.entities = Arrays.asList(notQueued);
            cache.queuedSections.addAll(Arrays.asList(first, second));
            cache.keySet.add(global);

            // first person: the view entity is not drawn; the far tile entity is out of its distance
            WorldRenderHelper.renderEntities(renderGlobal, view, null, 0.5F);
            assertEquals(Arrays.asList(lightning, a, b, near, global), drawn);
            assertEquals("E: 2/4, TE: 2", WorldRenderHelper.describeCounts(renderGlobal));

            drawn.clear();
            mc.field_71474_y.field_74320_O = 1;
            WorldRenderHelper.renderEntities(renderGlobal, view, null, 0.5F);
            assertEquals(Arrays.asList(lightning, a, view, b, near, global), drawn);
            assertEquals("E: 3/4, TE: 2", WorldRenderHelper.describeCounts(renderGlobal));
        } finally {
            mc.field_71474_y.field_74320_O = 0;
            managerField.set(mc, oldManager);
            TileEntityRendererDispatcher.field_147556_a = oldDispatcher;
        }
    }
}
