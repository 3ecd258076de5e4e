package miteren;

/**
 * Tables used while baking a model.
 */
final class RegistryTables {
    public static int[][] create() {
        throw new UnsupportedOperationException("not written yet");
    }
}
