package miteren;

import java.util.Random;

/**
 * Holder of a shared random number generator.
 */
public final class RandomHolder
{
    /**
     * One instance is shared by all callers; Random is thread-safe but contended.
     */
    public static final Random RANDOM = new Random();
}
