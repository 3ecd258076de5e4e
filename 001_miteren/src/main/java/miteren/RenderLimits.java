package miteren;

/**
 * Size limits of the render buffers.
 */
final class RenderLimits {
    public static final int MAX_SIZE = 4096;
}
