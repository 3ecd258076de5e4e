/*
 * Runs 50,000 seeded random puts, removes and contains checks against a HashMap on the map that
 * CoreHooks.createIntHashMap hands out. After every step it compares a lookup of the same key. It
 * then checks every surviving key, clears the map, and tests the extreme key Integer.MIN_VALUE.
 */
package miteren;

import static org.junit.jupiter.api.Assertions.*;

import java.util.HashMap;
import java.util.Random;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import net.minecraft.util.IntHashMap;

/** The game's int-keyed map as the constructor redirect hands it out, checked against HashMap. */
@ExtendWith(InGame.class)
class FastIntHashMapTest {

    @Test
    void matchesHashMapOverManyKeys() {
        IntHashMap<Object> map = CoreHooks.createIntHashMap();
        assertTrue(map instanceof FastIntHashMap);
        HashMap<Integer, Object> expected = new HashMap<>();
        // The fixed seed of 42 makes every run use the same sequence, so a failure can be
        // reproduced.
        Random random = new Random(42);
        for (int n = 0; n < 50000; n++) {
            // negative keys, 0, and keys that share their low bits (same slot before mixing)
            int key = random.nextInt(4) == 0 ? (random.nextInt(64) << 16) : random.nextInt(2000) - 1000;
            switch (random.nextInt(4)) {
            case 0:
            case 1:
                // One put in ten stores null, so lookups alone cannot tell a null value from a
                // missing key; the containsKey checks in case 3 can.
                Object value = random.nextInt(10) == 0 ? null : Integer.valueOf(n);
                map.func_76038_a(key, value);
                expected.put(key, value);
                break;
            case 2:
                assertEquals(expected.remove(key), map.func_76049_d(key));
                break;
            default:
                assertEquals(expected.containsKey(key), map.func_76037_b(key));
            }
            assertEquals(expected.get(key), map.func_76041_a(key));
        }
        for (int key : expected.keySet()) {
            assertTrue(map.func_76037_b(key));
            assertEquals(expected.get(key), map.func_76041_a(key));
        }
        map.func_76046_c();
        for (int key : expected.keySet()) {
            assertFalse(map.func_76037_b(key));
            assertNull(map.func_76041_a(key));
        }
        // After the clear, the key Integer.MIN_VALUE is stored and read back, and key 0 must still
        // be absent.
        map.func_76038_a(Integer.MIN_VALUE, "min");
        assertEquals("min", map.func_76041_a(Integer.MIN_VALUE));
        assertFalse(map.func_76037_b(0));
    }
}
