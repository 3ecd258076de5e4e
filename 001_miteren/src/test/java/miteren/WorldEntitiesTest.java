/*
 * Builds a server world in memory, registers chunks in its chunk provider's map with load, and
 * fills them with tile entities, with entities placed in height sections, or with block sections.
 * Each test then checks what the CoreHooks queries return. Small subclasses set each entity's
 * behaviour by overriding the game methods those hooks call: its box, pushability, team, solid
 * box, or the collision boxes it gives for others. The world is an instance field and so new for
 * every test, while DimensionWorldCache.WEAK_WORLD_MAP is static and only the last test touches
 * it.
 */
package miteren;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.scoreboard.Team;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.ITickable;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.storage.ExtendedBlockStorage;
import net.minecraft.world.gen.ChunkProviderServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/**
 * The world hooks as transformed game code calls them: tile-entity list, collision and push queries,
 * box offsets, the server's loaded-chunk iteration. The chunk sections are EntityCategorySets (test
 * stand-in of ClassInheritanceMultiMap).
 */
@ExtendWith(InGame.class)
class WorldEntitiesTest {

    /**
     * Gives the world a fresh ChunkProviderServer, whose chunk map load reaches through
     * func_72863_F.
     */
    static class TestWorld extends WorldServer {
        TestWorld() {
            this.field_73020_y = new ChunkProviderServer();
        }
    }

    static class Tile extends TileEntity {
        Tile(int x, int y, int z) {
            this.field_174879_c = new BlockPos(x, y, z);
        }
    }

    static class TickingTile extends Tile implements ITickable {
        TickingTile(int x, int y, int z) {
            super(x, y, z);
        }
    }

    // pushable living entity
    static class Mob extends EntityLivingBase {
        final AxisAlignedBB box;
        /**
         * Mutable so a test can move a mob into another's team after creating it; func_96124_cp
         * returns it.
         */
        Team team;

        Mob(AxisAlignedBB box) {
            this.box = box;
        }

        @Override
        public AxisAlignedBB func_174813_aQ() {
            return box;
        }

        @Override
        public boolean func_70104_M() {
            return true;
        }

        @Override
        public Team func_96124_cp() {
            return team;
        }
    }

    // not pushable; its class is neither tracked nor a collision-box source
    static class Thing extends Entity {
        final AxisAlignedBB box;

        Thing(AxisAlignedBB box) {
            this.box = box;
        }

        @Override
        public AxisAlignedBB func_174813_aQ() {
            return box;
        }
    }

    // has a solid box (func_70046_E), so its class is tracked
    static class Boat extends Thing {
        Boat(AxisAlignedBB box) {
            super(box);
        }

        @Override
        public AxisAlignedBB func_70046_E() {
            return box;
        }
    }

    // gives others' boxes as collision boxes (func_70114_g), so queries for it iterate the sections
    static class Cart extends Thing {
        Cart(AxisAlignedBB box) {
            super(box);
        }

        @Override
        public AxisAlignedBB func_70114_g(Entity other) {
            return other.func_174813_aQ();
        }
    }

    // a full cube, added as the game's Block.addCollisionBoxToList does once its static is hooked
    static class Solid extends Block {
        @Override
        public void func_185477_a(IBlockState state, World world, BlockPos pos, AxisAlignedBB box, List list,
                Entity entity, boolean actual) {
            // Moves the unit cube to pos and adds it only if it meets box.
            CoreHooks.addCollisionBoxes(pos, box, list, cube(0, 0, 0));
        }
    }

    // one section whose given blocks are solid, air elsewhere
    static class Section extends ExtendedBlockStorage {
        final IBlockState solid = new Solid().func_176223_P();
        final Set<Integer> solids = new HashSet<>();

        Section(int... xyz) {
            super(0, true);
            // Takes x, y, z triples of local coordinates, each packed as y<<8 | z<<4 | x; for
            // example (15,0,0) gives 15 and (1,0,0) gives 1.
            for (int i = 0; i < xyz.length; i += 3)
                solids.add(xyz[i + 1] << 8 | xyz[i + 2] << 4 | xyz[i]);
        }

        @Override
        public IBlockState func_177485_a(int x, int y, int z) {
            // Uses the same packing as the constructor; every other position is air.
            return solids.contains(y << 8 | z << 4 | x) ? solid : BlockStates.airState;
        }
    }

    private final TestWorld world = new TestWorld();

    private Chunk load(int x, int z) {
        Chunk chunk = new Chunk(world, x, z);
        // The key holds x in the low 32 bits and z in the high 32 bits, each masked to unsigned;
        // for (-1, 2) that is 4294967295 + 2 × 2^32 = 12884901887.
        world.func_72863_F().field_73244_f.put((long) x & 4294967295L | ((long) z & 4294967295L) << 32, chunk);
        return chunk;
    }

    private static void put(Chunk chunk, TileEntity tile) {
        chunk.func_177434_r().put(tile.func_174877_v(), tile);
    }

    private static <T extends Entity> T add(Chunk chunk, T entity) {
        // The section index is the floor of the box's lowest y shifted right by 4, so a box at y
        // 64 lands in section 4; the entity also gets the chunk's world.
        chunk.func_177429_s()[BytecodeUtil.floor(entity.func_174813_aQ().field_72338_b) >> 4].add(entity);
        entity.field_70170_p = chunk.func_177412_p();
        return entity;
    }

    private static AxisAlignedBB cube(double x, double y, double z) {
        return new AxisAlignedBB(x, y, z, x + 1, y + 1, z + 1);
    }

    @Test
    void tileEntityListIsALiveViewOfTheLoadedChunks() {
        Chunk first = load(0, 0), second = load(-1, 2);
        put(first, new Tile(1, 64, 1));
        put(first, new TickingTile(2, 64, 1));
        put(second, new Tile(-15, 64, 33));
        put(second, new Tile(-14, 70, 34));
        List<?> list = CoreHooks.createWorldList(world);
        // Four tiles spread over two chunks; the order from get is not fixed, so the tiles are
        // compared as a set.
        assertEquals(4, list.size());
        Set<Object> seen = new HashSet<>();
        for (int i = 0; i < 4; i++)
            seen.add(list.get(i));
        Set<Object> all = new HashSet<>(first.func_177434_r().values());
        all.addAll(second.func_177434_r().values());
        assertEquals(all, seen);
        assertThrows(IndexOutOfBoundsException.class, () -> list.get(4));
        // A chunk loaded after the list was made counts at once, so the list reads the chunks on
        // every call.
        put(load(3, 3), new Tile(50, 64, 50));
        assertEquals(5, list.size());

        // adds: only tickable tile entities reach the world's tickable list, all get the world
        Tile plain = new Tile(0, 1, 0), plain2 = new Tile(0, 2, 0);
        TickingTile ticking = new TickingTile(0, 3, 0), ticking2 = new TickingTile(0, 4, 0);
        assertTrue(CoreHooks.canTileEntityUpdate(world, plain));
        assertTrue(CoreHooks.canTileEntityUpdate(world, ticking));
        CoreHooks.onEntitiesAdded(world, Arrays.asList(plain2, ticking2));
        // Both calls to canTileEntityUpdate return true, and the expected list shows ticking was
        // appended by that call; onEntitiesAdded adds only ticking2 of its two tiles, and neither
        // plain tile appears.
        assertEquals(Arrays.asList(ticking, ticking2), world.field_175730_i);
        assertSame(world, plain2.func_145831_w());
    }

    @Test
    void collisionBoxesAreTheEntityBoxesMeetingTheQueryBox() {
        Chunk chunk = load(0, 0);
        Boat mover = add(chunk, new Boat(cube(1, 64, 1)));
        Boat near = add(chunk, new Boat(cube(1.5, 64.5, 1.5)));
        add(chunk, new Boat(cube(2, 64, 1))); // only touches the query box
        add(chunk, new Boat(cube(8, 64, 8)));
        add(chunk, new Thing(cube(1, 64, 1.5))); // overlaps, but has no solid box
        // The mover spans 1 to 2 in x and z. near overlaps it, while the box at x 2 only shares a
        // face and is left out, as are the far boat, the Thing with no solid box, and the mover
        // itself.
        assertEquals(Collections.singletonList(near.box), CoreHooks.getEntitiesInBox(world, mover, mover.box));

        // an entity class with func_70114_g also gets the collision boxes it gives for the others
        Chunk east = load(1, 1);
        Thing thing = add(east, new Thing(cube(20.5, 64, 20.5)));
        add(east, new Thing(cube(25, 64, 25)));
        Cart cart = new Cart(cube(20, 64, 20));
        // The cart is in no chunk; of the two Things only the one at 20.5 overlaps its box, so
        // only that box comes back.
        assertEquals(Collections.singletonList(thing.box), CoreHooks.getEntitiesInBox(world, cart, cart.box));
    }

    @Test
    void blockBoxesAreSearchedAcrossChunkBorders() {
        // solid at (-1,64,0) in chunk -1 and at (1,64,0), which only touches the box
        load(-1, 0).func_76587_i()[4] = new Section(15, 0, 0);
        load(0, 0).func_76587_i()[4] = new Section(1, 0, 0);
        // The query spans x -0.5 to 1, so it overlaps the block at x -1 and only touches the block
        // at x 1, whose box starts at 1.
        List<?> boxes = CoreHooks.getEntitiesInBox(world, null, new AxisAlignedBB(-0.5, 64, 0.25, 1, 65, 0.75));
        assertEquals(1, boxes.size());
        AxisAlignedBB box = (AxisAlignedBB) boxes.get(0);
        assertEquals(Arrays.asList(-1.0, 64.0, 0.0), Arrays.asList(box.field_72340_a, box.field_72338_b, box.field_72339_c));
    }

    @Test
    void pushableEntitiesFollowTheTeamRules() {
        Chunk chunk = load(0, 0);
        Mob pusher = add(chunk, new Mob(cube(4, 64, 4)));
        Mob pushed = add(chunk, new Mob(cube(4.5, 64, 4)));
        Mob hidden = add(chunk, new Mob(cube(4, 64, 4.5)));
        add(chunk, new Mob(cube(9, 64, 9)));
        add(chunk, new Thing(cube(4, 64, 4)));
        // With HIDE_FOR_OTHER_TEAMS on hidden and no team on the pusher, hidden is skipped and
        // only pushed is returned.
        hidden.team = new Team() {
            @Override
            public Team.CollisionRule func_186681_k() {
                return Team.CollisionRule.HIDE_FOR_OTHER_TEAMS;
            }
        };
        assertEquals(Collections.singletonList(pushed), CoreHooks.getEntityRiders(pusher));
        // Once the pusher shares hidden's team, only hidden is returned and pushed, whose team is
        // null, is no longer in the list.
        pusher.team = hidden.team;
        assertEquals(Collections.singletonList(hidden), CoreHooks.getEntityRiders(pusher));
    }

    @Test
    void blockShapesAreOffsetToTheBlockAndKeptWhenTheyMeetTheBox() {
        List<AxisAlignedBB> boxes = new ArrayList<>();
        // A lower half-block shape given relative to the block; addCollisionBoxes moves it by pos.
        AxisAlignedBB slab = new AxisAlignedBB(0, 0, 0, 1, 0.5, 1);
        BlockPos pos = new BlockPos(2, 64, -3);
        // This query reaches down to y 64.25, below the moved slab's top at 64.5, so the slab is
        // added.
        CoreHooks.addCollisionBoxes(pos, new AxisAlignedBB(2.5, 64.25, -2.5, 3, 65, -2), boxes, slab);
        // Starting at 64.5 meets the slab only at its top face, so nothing is added.
        CoreHooks.addCollisionBoxes(pos, new AxisAlignedBB(2, 64.5, -3, 3, 65, -2), boxes, slab); // touches
        // A null shape adds nothing.
        CoreHooks.addCollisionBoxes(pos, new AxisAlignedBB(2, 64, -3, 3, 65, -2), boxes, null);
        assertEquals(1, boxes.size());
        AxisAlignedBB box = boxes.get(0);
        // The one kept box is the slab moved by (2, 64, -3).
        assertEquals(Arrays.asList(2.0, 64.0, -3.0, 3.0, 64.5, -2.0), Arrays.asList(box.field_72340_a,
                box.field_72338_b, box.field_72339_c, box.field_72336_d, box.field_72337_e, box.field_72334_f));
    }

    @Test
    void serverIteratesItsLoadedChunksAndForgetsAStartedWorld() {
        Set<Object> chunks = new HashSet<>(Arrays.asList(load(0, 0), load(-7, 3)));
        Set<Object> seen = new HashSet<>();
        // iterateEntities yields the loaded chunks themselves, here both of them.
        for (Iterator<?> it = CoreHooks.iterateEntities(world); it.hasNext();)
            seen.add(it.next());
        assertEquals(chunks, seen);

        // The world is put into the cache first, so the check below shows onWorldServerStart
        // removed it.
        DimensionWorldCache.WEAK_WORLD_MAP.put(world, world);
        CoreHooks.onWorldServerStart(0, world, null);
        assertFalse(DimensionWorldCache.WEAK_WORLD_MAP.containsKey(world));
    }
}
