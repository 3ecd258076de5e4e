package miteren;

final class ThreadLocalHolder2 {
    public static final ThreadLocal localC;
    public static final ThreadLocal localB;
    public static final ThreadLocal localA;
    static {
        // localC exists only when AssertionFlags.assertionsOff is false, and localB and localA only
        // when it is true; the others stay null.
        localC = !AssertionFlags.assertionsOff ? new BufferBuilderLocal() : null;

        localB = AssertionFlags.assertionsOff ? new BufferLocalFactory() : null;

        localA = AssertionFlags.assertionsOff ? new LongArrayThreadLocal() : null;
    }
}
