package miteren.launch;

/**
 * Holds the one launch class loader, set by the launcher before the game starts.
 */
public final class LaunchClassLoaders {
    private static volatile LaunchClassLoader classLoader;

    private LaunchClassLoaders() {
    }

    public static LaunchClassLoader getClassLoader() {
        return classLoader;
    }

    public static void set(LaunchClassLoader loader) {
        classLoader = loader;
    }
}
