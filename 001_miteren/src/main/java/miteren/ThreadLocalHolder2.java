package miteren;

final class ThreadLocalHolder2 {
    public static final ThreadLocal localC;
    public static final ThreadLocal localB;
    public static final ThreadLocal localA;
    static {
        // localC exists only when Assertions.assertionsOff is false, and localB and localA only
        // when it is true; the others stay null.
        localC = !Assertions.assertionsOff ? new BufferBuilderLocal() : null;

        localB = Assertions.assertionsOff ? new LocalStateFactory() : null;

        localA = Assertions.assertionsOff ? new LongArrayThreadLocal() : null;
    }
}
