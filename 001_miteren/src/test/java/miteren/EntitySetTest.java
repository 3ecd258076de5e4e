package miteren;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.util.ClassInheritanceMultiMap;
import net.minecraft.util.math.AxisAlignedBB;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/**
 * The per-section entity set: the game's ClassInheritanceMultiMap, a thin subclass of EntityCategorySet in the game
 * (EntityArrayIterator, EntityIterable, FilteredIterator).
 */
@ExtendWith(InGame.class)
class EntitySetTest {

    static class Mob extends EntityLivingBase {
    }

    static class Thing extends Entity {
    }

    // overrides func_70046_E, so the set also lists it as tracked
    static class Boat extends Entity {
        @Override
        public AxisAlignedBB func_70046_E() {
            return null;
        }
    }

    private final int[] calls = new int[2];
    private final EntityItem a = new EntityItem(), b = new EntityItem();
    private final Mob mob = new Mob();
    private final Thing thing = new Thing();
    private final Boat boat = new Boat();

    private ClassInheritanceMultiMap<Entity> filledSet() {
        ClassInheritanceMultiMap<Entity> set = new ClassInheritanceMultiMap<>(Entity.class);
        ((EntityCategorySet) (Object) set).setListener(new Lifecycle() {
            @Override
            public void start() {
                calls[0]++;
            }

            @Override
            public void stop() {
                calls[1]++;
            }
        });
        for (Entity e : new Entity[] { thing, mob, a, boat, b })
            set.add(e);
        return set;
    }

    private static List<Object> list(Iterable<?> iterable) {
        List<Object> result = new ArrayList<>();
        for (Object o : iterable)
            result.add(o);
        return result;
    }

    @Test
    void findsEntitiesByClassAndStartsItsListenerOnce() {
        EntityCategorySet set = (EntityCategorySet) (Object) filledSet();
        assertEquals(1, calls[0]);
        // items, then living, then the others
        assertEquals(Arrays.asList(a, b, mob, thing, boat), list(set));
        assertSame(set, set.func_180215_b(Entity.class));
        assertEquals(Arrays.asList(a, b), list(set.func_180215_b(EntityItem.class)));
        assertEquals(Arrays.asList(mob), list(set.func_180215_b(EntityLivingBase.class)));
        // a class below its category is filtered out of the category array
        assertEquals(Arrays.asList(boat), list(set.func_180215_b(Boat.class)));
        assertEquals(1, set.getTrackedCount());
        assertSame(boat, set.getTrackedEntities()[0]);
        assertTrue(set.contains(mob) && !set.contains(new Mob()));
        assertTrue(set.remove(boat) && !set.remove(boat));
        assertEquals(Arrays.asList(a, b, mob, thing), list(set));
        assertEquals(0, set.getTrackedCount());
    }

    @Test
    void iteratorRemovalVisitsEveryEntityOnce() {
        ClassInheritanceMultiMap<Entity> set = filledSet();
        List<Object> seen = new ArrayList<>();
        // Removing b empties the items, which the set replaces by its shared empty array: the living
        // entity must still follow. (Bounded, as a stale slot would be read again and again.)
        for (Iterator<?> it = set.iterator(); it.hasNext() && seen.size() < 10;) {
            seen.add(it.next());
            it.remove();
        }
        assertEquals(Arrays.asList(a, b, mob, thing, boat), seen);
        assertEquals(0, set.size());
        assertEquals(0, ((EntityCategorySet) (Object) set).getTrackedCount());
        assertEquals(1, calls[1]);

        set = filledSet();
        for (Iterator<?> it = set.iterator(); it.hasNext();) {
            if (it.next() == mob)
                it.remove();
        }
        assertEquals(Arrays.asList(a, b, thing, boat), list(set));
    }
}
