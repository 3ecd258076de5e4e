package miteren;

/**
 * Layout of the block vertex format.
 */
final class VertexLayout {
    // Bytes per vertex: position (12), colour (4), texture (8) and lightmap (4).
    public static final int stride = 28;
}
