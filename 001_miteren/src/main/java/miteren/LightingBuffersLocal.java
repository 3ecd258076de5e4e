package miteren;

/**
 * Each thread gets its own ChunkLightingBuffers, created on its first get.
 */
final class LightingBuffersLocal extends ThreadLocal<ChunkLightingBuffers> {
    @Override
    public final ChunkLightingBuffers initialValue() {
        return new ChunkLightingBuffers();
    }
}
