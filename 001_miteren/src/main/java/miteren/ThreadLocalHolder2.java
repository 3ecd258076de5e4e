package miteren;

final class ThreadLocalHolder2 {
    public static final ThreadLocal bufferBuilders;
    public static final ThreadLocal edgeLightingBuffers;
    public static final ThreadLocal longArrays;
    static {
        // bufferBuilders exists only when AssertionFlags.assertionsOff is false, and
        // edgeLightingBuffers and longArrays only when it is true; the others stay null.
        bufferBuilders = !AssertionFlags.assertionsOff ? new BufferBuilderLocal() : null;

        edgeLightingBuffers = AssertionFlags.assertionsOff ? new BufferLocalFactory() : null;

        longArrays = AssertionFlags.assertionsOff ? new LongArrayThreadLocal() : null;
    }
}
