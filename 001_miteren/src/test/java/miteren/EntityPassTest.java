/*
 * Drives one frame of world setup and then the entity and tile-entity pass of a RenderGlobal
 * subclass over a hand-built world. The RenderManager field of Minecraft and the shared
 * TileEntityRendererDispatcher are swapped for stubs, and each stub appends whatever it is asked
 * to draw to drawn. This turns the pass into an ordered list that each step compares, along with
 * the F3 text from func_72723_d. The frame is repeated until the chunk cache settles, one more
 * frame fills queuedSections, and then three passes follow: the view entity hidden, the view
 * entity shown, and one with an outlined entity. The finally block restores every global it
 * changed.
 */
package miteren;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;
import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.client.renderer.RenderGlobal;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.culling.ICamera;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.client.renderer.tileentity.TileEntityRendererDispatcher;
import net.minecraft.client.renderer.tileentity.TileEntitySpecialRenderer;
import net.minecraft.client.shader.Framebuffer;
import net.minecraft.client.shader.ShaderGroup;
import net.minecraft.entity.Entity;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.WorldProvider;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.storage.ExtendedBlockStorage;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/**
 * The entity and tile-entity pass over the sections the render updater queued, and its F3 line, through the game's
 * RenderGlobal (renderEntities, getDebugInfoEntities) as the patch set replaces its bodies. One
 * loaded chunk (0, 0) in a grid of radius 1; the camera's frustum hides section 3 (y 48..63).
 */
@ExtendWith(InGame.class)
class EntityPassTest {

    static final IBlockState STONE = new Block().func_176223_P();

    static class Thing extends Entity {
    }

    static class Tile extends TileEntity {
        Tile at(int x, int y, int z) {
            field_174879_c = new BlockPos(x, y, z);
            return this;
        }
    }

    static class GlobalTile extends Tile {
    }

    // its tile entities sit on stone, the other blocks are air
    static class TestChunk extends Chunk {
        TestChunk(WorldClient world) {
            super(world, 0, 0);
        }

        Tile put(Tile tile, int x, int y, int z) {
            func_177434_r().put(tile.at(x, y, z).func_174877_v(), tile);
            // Gives a section block storage the first time a tile is put into it, so the section
            // holds blocks. For example, y 50 gives index 50 >> 4 = 3 with base 50 & ~15 = 48, and
            // y 20 gives index 1 with base 16.
            if (func_76587_i()[y >> 4] == null) func_76587_i()[y >> 4] = new ExtendedBlockStorage(y & ~15, true);
            return tile;
        }

        @Override
        public IBlockState func_186032_a(int x, int y, int z) {
            // A block is stone exactly where a tile was put, looked up by position in the tile
            // map, and air everywhere else.
            return func_177434_r().containsKey(new BlockPos(x, y, z)) ? STONE : BlockStates.airState;
        }
    }

    static class TestWorld extends WorldClient {
        final TestChunk chunk = new TestChunk(this);

        TestWorld() {
            field_73011_w = new WorldProvider() {
            };
            // The chunk lookup answers only for column (0, 0) and returns null for every neighbour
            // in the radius-1 grid.
            field_73020_y = (x, z) -> x == 0 && z == 0 ? chunk : null;
        }
    }

    private final List<Object> drawn = new ArrayList<>();
    private Entity glowing;

    @Test
    void drawsOnlyTheQueuedSectionsAndCountsThem() throws Exception {
        Minecraft mc = Minecraft.func_71410_x();
        Field managerField = Minecraft.class.getDeclaredField("field_175616_W");
        managerField.setAccessible(true);
        // The old manager and dispatcher are saved here and put back in the finally, because both
        // are shared by later tests.
        Object oldManager = managerField.get(mc);
        TileEntityRendererDispatcher oldDispatcher = TileEntityRendererDispatcher.field_147556_a;
        managerField.set(mc, new RenderManager() {
            @Override
            public void func_188388_a(Entity entity, float partialTicks, boolean debug) {
                drawn.add(entity);
            }

            @Override
            public void func_178632_c(boolean outlines) {
                drawn.add("outlines " + outlines);
            }
        });
        TileEntityRendererDispatcher dispatcher = TileEntityRendererDispatcher.field_147556_a = new TileEntityRendererDispatcher() {
            @Override
            public void func_180546_a(TileEntity tileEntity, float partialTicks, int destroyStage) {
                drawn.add(tileEntity);
            }
        };
        // Plain tiles get a default renderer. GlobalTile's renderer returns true from
        // func_188185_a, which is what lets global be drawn although its section 3 is hidden.
        dispatcher.field_147559_m.put(Tile.class, new TileEntitySpecialRenderer<Tile>());
        dispatcher.field_147559_m.put(GlobalTile.class, new TileEntitySpecialRenderer<Tile>() {
            @Override
            public boolean func_188185_a(Tile tileEntity) {
                return true;
            }
        });
        try {
            // Set to 1 to match the grid of radius 1 around the one chunk.
            mc.field_71474_y.field_151451_c = 1;
            TestWorld world = new TestWorld();
            TestChunk chunk = world.chunk;

            Entity a = new Thing(), view = new Thing(), b = new Thing(), hidden = new Thing(), lightning = new Thing();
            chunk.func_177429_s()[1].add(a);
            chunk.func_177429_s()[1].add(view);
            chunk.func_177429_s()[2].add(b);
            chunk.func_177429_s()[3].add(hidden);
            // view sits in section 1 but is added to the world list last, while the pass lists it
            // between a and b. This shows the pass walks section lists, not the world list.
            // lightning is kept only in field_73007_j.
            world.field_72996_f.addAll(Arrays.asList(a, b, hidden, view));
            world.field_73007_j.add(lightning);
            // near: section 1; far: section 6, beyond 64 blocks of the camera; in the hidden section
            // a plain one and a global one, which is drawn wherever its section is
            Tile near = chunk.put(new Tile(), 3, 20, 3);
            chunk.put(new Tile(), 3, 100, 3);
            Tile notQueued = chunk.put(new Tile(), 3, 50, 3);
            Tile global = chunk.put(new GlobalTile(), 5, 50, 5);

            // The override makes func_184383_a true only for the entity in glowing, which stays
            // null until the last pass.
            RenderGlobal renderGlobal = new RenderGlobal() {
                @Override
                public boolean func_184383_a(Entity entity, Entity viewEntity, ICamera camera) {
                    return entity == glowing;
                }
            };
            // The outline framebuffer and shader group are set by reflection, and the stub shader
            // records "shader" when it runs.
            Field outlineTarget = RenderGlobal.class.getDeclaredField("field_175015_z"), outlineShader = RenderGlobal.class.getDeclaredField("field_174991_A");
            outlineTarget.setAccessible(true);
            outlineShader.setAccessible(true);
            outlineTarget.set(renderGlobal, new Framebuffer());
            outlineShader.set(renderGlobal, new ShaderGroup() {
                @Override
                public void func_148018_a(float partialTicks) {
                    drawn.add("shader");
                }
            });
            renderGlobal.func_72732_a(world);
            Frustum camera = new Frustum() {
                @Override
                public boolean func_78546_a(AxisAlignedBB box) {
                    // Rejects only a box whose field_72338_b is 48, the minimum y of section 3, so
                    // that section alone is hidden.
                    return box.field_72338_b != 48;
                }
            };
            camera.func_78547_a(20, 24, 20);
            ChunkColumnCache cache = Registry.getCache(renderGlobal);
            // Frames repeat until the cache's generation is back to 0 and its chunk list is empty,
            // bounded by a 20-second deadline. Sleeping 1 ms between frames keeps the loop from
            // spinning.
            long end = System.nanoTime() + 20_000_000_000L;
            do {
                renderGlobal.func_174970_a(view, 0.5, camera, 0, false);
                Thread.sleep(1);
            } while ((cache.generation != 0 || !cache.chunkList.isEmpty()) && System.nanoTime() < end);
            // the frame after the last results lists the sections with blocks or entities in view
            renderGlobal.func_174970_a(view, 0.5, camera, 0, false);
            // Section 3 holds hidden and notQueued but is outside the frustum, so it must not be
            // queued.
            assertFalse(cache.queuedSections.contains(cache.sections[3]));

            // first person: the view entity is not drawn
            renderGlobal.func_180446_a(view, camera, 0.5F);
            // lightning comes first, then the section entities a and b, then the tiles near and
            // global. view is left out, and so are hidden, notQueued and the tile at y 100. E: 2/4
            // counts the two drawn entities out of the four in the world list, and TE: 2 counts
            // near and global.
            assertEquals(Arrays.asList(lightning, a, b, near, global), drawn);
            assertEquals("E: 2/4, TE: 2", renderGlobal.func_72723_d());

            drawn.clear();
            // With field_74320_O at 1, view is drawn in its section-1 place after a, and the
            // entity count rises to 3 of 4.
            mc.field_71474_y.field_74320_O = 1;
            renderGlobal.func_180446_a(view, camera, 0.5F);
            assertEquals(Arrays.asList(lightning, a, view, b, near, global), drawn);
            assertEquals("E: 3/4, TE: 2", renderGlobal.func_72723_d());
            assertFalse(drawn.contains(hidden) || drawn.contains(notQueued));

            // b glows: drawn again with outlines on, then the outline shader runs
            drawn.clear();
            glowing = b;
            mc.field_71439_g = new EntityPlayerSP();
            renderGlobal.func_180446_a(view, camera, 0.5F);
            // b is drawn in its normal place, then again between the "outlines true" and "outlines
            // false" records. The outline shader then runs once before the tiles are drawn.
            assertEquals(Arrays.asList(lightning, a, view, b, "outlines true", b, "outlines false", "shader", near, global), drawn);
        } finally {
            // Puts back the option, the null field_71439_g, the saved manager and the saved
            // dispatcher, whether or not the asserts passed.
            mc.field_71474_y.field_74320_O = 0;
            mc.field_71439_g = null;
            managerField.set(mc, oldManager);
            TileEntityRendererDispatcher.field_147556_a = oldDispatcher;
        }
    }
}
