package miteren.launch;

/**
 * Sets up the launch class loader for the mod: its class filter and the platform transformers,
 * which must run before any transformer added later.
 */
public final class LaunchHooks {
    /**
     * Patches the platform's launch classes by name.
     */
    static final String PLATFORM_TRANSFORMER = "miteren.ForgeClassTransformer";
    /**
     * Runs the platform's own transformers, among them its deobfuscating one.
     */
    static final String TRANSFORMER_CHAIN = "miteren.TransformerManager";

    private LaunchHooks() {
    }

    public static void install(LaunchClassLoader loader, ClassFilter filter) {
        LoaderUtils.setFilter(loader, filter);
        loader.addTransformer(LaunchHooks.newTransformer(loader, PLATFORM_TRANSFORMER));
        loader.addTransformer(LaunchHooks.newTransformer(loader, TRANSFORMER_CHAIN));
    }

    private static ClassTransformer newTransformer(LaunchClassLoader loader, String name) {
        try {
            return (ClassTransformer)Class.forName(name, true, loader).getConstructor().newInstance();
        }
        catch (ReflectiveOperationException e) {
            throw new IllegalStateException("can't create transformer " + name, e);
        }
    }
}
