package miteren;

/**
 * Each thread gets its own EdgeLightingBuffers, created on its first get.
 */
final class BufferLocalFactory extends ThreadLocal<EdgeLightingBuffers> {
    @Override
    public final EdgeLightingBuffers initialValue() {
        return new EdgeLightingBuffers();
    }
}
