package miteren.launch;

/**
 * Class names the launch class loader refuses to load (see {@link LoaderUtils#setFilter}).
 */
public interface ClassFilter {
    boolean isExcluded(String name);
}
