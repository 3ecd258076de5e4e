package miteren;

/**
 * Render buffer type; no instance is made yet.
 */
final class RenderBuffer {
}
