/*
 * Checks the open-addressing tables against java.util HashMap and HashSet models. The tests cover
 * randomized put and remove runs compared after every step, filling with 1000 keys, and removal
 * through iterators. Every test reuses the shared KEYS array, whose keys hash to only seven
 * values, so probe runs are long. The int set is reached only through the AsmUtil helpers add,
 * remove, contains, sizeOf and intIterator, whose results are compared with a HashSet<Integer>.
 */
package miteren;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.Function;

import org.junit.jupiter.api.Test;

/** The open-addressing tables: ObjectHashSet, CustomHashMap, ObjectIdentityMap, ObjectHashMap and the int set. */
class OpenAddressingTest {

    /** A key whose hash collides with every seventh other key, so probe runs are long and wrap. */
    static final class Key {
        /**
         * Equality and hashing both come from this id alone.
         */
        final int id;

        Key(int id) {
            this.id = id;
        }

        @Override
        public int hashCode() {
            // Ids 0..999 give only seven hash values; for example ids 3, 10 and 17 all hash to 3
            // and share one probe run, so a removal from the middle of that run must leave the
            // later keys reachable.
            return id % 7;
        }

        @Override
        public boolean equals(Object o) {
            // Equality by id alone: new Key(3) equals KEYS[3] yet is another object, which the
            // identity-map check in growthKeepsAllEntries relies on.
            return o instanceof Key && ((Key) o).id == id;
        }

        @Override
        public String toString() {
            return "k" + id;
        }
    }

    /**
     * The tests reuse these instances rather than creating keys, because the identity map finds a
     * key only through the same reference.
     */
    static final Key[] KEYS = new Key[1000];

    static {
        for (int i = 0; i < KEYS.length; i++) {
            KEYS[i] = new Key(i);
        }
    }

    @Test
    void removalKeepsCollidingKeysReachable() {
        // A fixed seed replays the same operation sequence, so the step number in a failure
        // message reproduces it.
        Random random = new Random(42);
        Map<Key, Object> model = new HashMap<>();
        CustomHashMap map = new CustomHashMap();
        ObjectIdentityMap identityMap = new ObjectIdentityMap();
        ObjectHashSet set = new ObjectHashSet((byte) 0);
        for (int step = 0; step < 20000; step++) {
            // Only the first 40 keys are used, about six per hash value, so almost every operation
            // lands in a crowded run.
            Key key = KEYS[random.nextInt(40)];
            // One step in three, on average, is a removal, so the tables keep filling and emptying
            // instead of only growing.
            if (random.nextInt(3) == 0) {
                // The model's removed value is what both maps must return; values are boxed step
                // numbers and never null, so expected != null tells whether the set held the key.
                Object expected = model.remove(key);
                assertEquals(expected, map.remove(key));
                assertEquals(expected, identityMap.remove(key));
                assertEquals(expected != null, set.remove(key));
            } else {
                // Each put stores a new boxed step number, so a stale value left behind by a bad
                // overwrite would show up in get.
                Object value = step;
                assertEquals(model.put(key, value), map.put(key, value));
                // The identity map's put result is not compared; its state is checked by the gets
                // and size below.
                identityMap.put(key, value);
                // add must return true exactly when contains said the key was absent just before.
                assertEquals(!set.contains(key), set.add(key));
            }
            // Checking all 40 keys, absent ones included, after every step makes a broken probe
            // run fail on the step that broke it.
            for (int i = 0; i < 40; i++) {
                Key k = KEYS[i];
                assertEquals(model.get(k), map.get(k), "step " + step);
                assertEquals(model.get(k), identityMap.get(k), "step " + step);
                assertEquals(model.containsKey(k), set.contains(k), "step " + step);
            }
            assertEquals(model.size(), map.size());
            assertEquals(model.size(), identityMap.size());
            assertEquals(model.size(), set.size());
        }
    }

    @Test
    void intSetMovesItsFreeValueAndRemovesLikeHashSet() {
        IntHashSet ints = new IntHashSet();
        assertTrue(AsmUtil.add(ints, 0));
        assertTrue(AsmUtil.add(ints, 1));
        assertFalse(AsmUtil.add(ints, 0));
        assertTrue(AsmUtil.add(ints, 4096));
        assertEquals(3, AsmUtil.sizeOf(ints));
        assertEquals(new HashSet<>(java.util.Arrays.asList(0, 1, 4096)), toSet(ints));

        ints = new IntHashSet((byte) 0);
        Random random = new Random(7);
        Set<Integer> model = new HashSet<>();
        for (int step = 0; step < 20000; step++) {
            // Values range over -100..99, so negatives and zero are mixed in with positive values.
            int value = random.nextInt(200) - 100;
            if (random.nextInt(3) == 0) {
                assertEquals(model.remove(value), AsmUtil.remove(ints, value));
            } else {
                assertEquals(model.add(value), AsmUtil.add(ints, value));
            }
            // contains and size are checked after every step, not just at the end, so a wrong
            // intermediate state cannot go unnoticed.
            assertEquals(model.contains(value), AsmUtil.contains(ints, value));
            assertEquals(model.size(), AsmUtil.sizeOf(ints));
        }
        assertEquals(model, toSet(ints));
    }

    private static Set<Integer> toSet(IntHashSet ints) {
        Set<Integer> values = new HashSet<>();
        for (IntegerIterator it = AsmUtil.intIterator(ints); it.hasNext(); ) {
            // add returning false would mean the iterator produced a value twice.
            assertTrue(values.add(it.nextInt()));
        }
        return values;
    }

    @Test
    void growthKeepsAllEntries() {
        CustomHashMap map = new CustomHashMap();
        ObjectIdentityMap identityMap = new ObjectIdentityMap();
        ObjectHashSet set = new ObjectHashSet((byte) 0);
        ObjectHashMap hashMap = new ObjectHashMap((byte) 0);
        // Putting all 1000 keys means each table must grow well beyond a small table while keeping
        // every earlier entry.
        for (Key key : KEYS) {
            map.put(key, key);
            identityMap.put(key, key);
            set.add(key);
            hashMap.put(key, key.hashCode(), key);
        }
        assertEquals(KEYS.length, map.size());
        assertEquals(KEYS.length, identityMap.size());
        assertEquals(KEYS.length, set.size());
        assertEquals(KEYS.length, hashMap.size());
        for (Key key : KEYS) {
            assertEquals(key, map.get(key));
            assertEquals(key, identityMap.get(key));
            assertTrue(set.contains(key));
            assertEquals(key, hashMap.get(key, key.hashCode()));
        }
        // Copying the key view into a HashSet and checking its size catches an iterator that
        // repeats or drops entries.
        assertEquals(KEYS.length, new HashSet<>(map.keySet()).size());
        assertEquals(KEYS.length, new HashSet<>(hashMap.entrySet()).size());
        // An equal key that is another object is a different key in the identity map.
        assertEquals(null, identityMap.get(new Key(3)));
    }

    @Test
    void removingWhileIteratingVisitsEveryEntry() {
        // fill maps every key to itself, so keys, values and set elements are all Key objects and
        // need no extraction.
        Function<Object, Object> same = o -> o;
        Function<Object, Object> entryKey = o -> ((Map.Entry) o).getKey();

        CustomHashMap map = new CustomHashMap();
        // fill is called again before each view so that the 34 keys removed last time are back,
        // starting each run from all 100 keys.
        fill(map);
        removeThirds(map.keySet().iterator(), same);
        assertKeptThirds(map.keySet());
        fill(map);
        removeThirds(map.values().iterator(), same);
        assertKeptThirds(map.keySet());
        fill(map);
        removeThirds(map.entrySet().iterator(), entryKey);
        assertKeptThirds(map.keySet());

        ObjectIdentityMap identityMap = new ObjectIdentityMap();
        fill(identityMap);
        removeThirds(identityMap.keySet().iterator(), same);
        assertKeptThirds(identityMap.keySet());
        fill(identityMap);
        removeThirds(identityMap.values().iterator(), same);
        assertKeptThirds(identityMap.keySet());
        fill(identityMap);
        removeThirds(identityMap.entrySet().iterator(), entryKey);
        assertKeptThirds(identityMap.keySet());

        ObjectHashSet set = new ObjectHashSet((byte) 0);
        for (int i = 0; i < 100; i++) {
            set.add(KEYS[i]);
        }
        removeThirds(set.iterator(), same);
        assertKeptThirds(set);

        ObjectHashMap hashMap = new ObjectHashMap((byte) 0);
        for (int i = 0; i < 100; i++) {
            hashMap.put(KEYS[i], KEYS[i].hashCode(), KEYS[i]);
        }
        // ObjectHashMap's entry view yields MapEntry objects, not Map.Entry, so the key is taken
        // through key().
        removeThirds(hashMap.entrySet().iterator(), o -> ((MapEntry) o).key());
        List<Object> kept = new ArrayList<>();
        for (Object entry : hashMap.entrySet()) {
            kept.add(((MapEntry) entry).key());
        }
        assertKeptThirds(kept);
        for (int i = 0; i < 100; i++) {
            // Lookups are checked as well as iteration: ids 0, 3, ..., 99 must be gone and the
            // others still found.
            assertEquals(i % 3 == 0 ? null : KEYS[i], hashMap.get(KEYS[i], KEYS[i].hashCode()));
        }
    }

    @Test
    void secondRemoveAfterOneNextThrows() {
        CustomHashMap map = new CustomHashMap();
        map.put(KEYS[1], KEYS[1]);
        Iterator it = map.keySet().iterator();
        // One next allows exactly one remove; the second remove, with no next in between, must
        // throw IllegalStateException.
        it.next();
        it.remove();
        assertThrows(IllegalStateException.class, it::remove);
    }

    @Test
    void copyOfAnEmptyMapIsEmpty() {
        // Copying an empty HashMap must give an empty identity map.
        assertTrue(new ObjectIdentityMap(new HashMap()).isEmpty());
    }

    private static void fill(Map map) {
        for (int i = 0; i < 100; i++) {
            map.put(KEYS[i], KEYS[i]);
        }
    }

    /** Removes every key whose id is a multiple of 3 and checks that no entry was skipped. */
    private static void removeThirds(Iterator it, Function<Object, Object> keyOf) {
        // Keys seen are collected in a set, so 100 at the end means no key was skipped even though
        // removals change the table under the iterator.
        Set<Object> seen = new HashSet<>();
        while (it.hasNext()) {
            Key key = (Key) keyOf.apply(it.next());
            seen.add(key);
            // Ids 0, 3, ..., 99 are removed, 34 keys, leaving 66.
            if (key.id % 3 == 0) {
                it.remove();
            }
        }
        assertEquals(100, seen.size());
    }

    private static void assertKeptThirds(Iterable kept) {
        // The expected survivors are the 66 keys whose id is not a multiple of 3.
        Set<Object> expected = new HashSet<>();
        for (int i = 0; i < 100; i++) {
            if (i % 3 != 0) {
                expected.add(KEYS[i]);
            }
        }
        Set<Object> actual = new HashSet<>();
        for (Object key : kept) {
            actual.add(key);
        }
        assertEquals(expected, actual);
    }
}
