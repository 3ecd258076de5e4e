package miteren;

/**
 * Tables used while baking a model.
 */
final class RegistryTables {
    /** One row per build result kind (IndexTypes.VALUES), the rows unset as in TypeIndex. */
    public static int[][] create() {
        return new int[IndexTypes.VALUES.length][];
    }
}
