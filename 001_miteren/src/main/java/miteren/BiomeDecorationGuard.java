package miteren;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * State of the biome decoration re-entry check: whether a decoration is running, and the start
 * traces recorded for it.
 */
final class BiomeDecorationGuard {
    static boolean active;

    static final Queue traces = new ArrayDeque();
}
