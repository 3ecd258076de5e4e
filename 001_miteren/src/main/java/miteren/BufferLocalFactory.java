package miteren;

/**
 * Each thread gets its own ThreadLocalState2, created on its first get.
 */
final class BufferLocalFactory extends ThreadLocal<ThreadLocalState2> {
    @Override
    public final ThreadLocalState2 initialValue() {
        return new ThreadLocalState2();
    }
}
