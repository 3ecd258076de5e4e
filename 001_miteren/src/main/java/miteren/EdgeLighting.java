package miteren;

/**
 * Per-thread scratch space of the chunk edge merge.
 */
final class EdgeLighting {
    public static final ThreadLocal buffers = new BufferLocalFactory();
}
