package miteren.launch;

/**
 * Set on the launch class loader through {@link LoaderUtils#setTransformer}; the loader does not
 * read it.
 */
public interface DomainMapper {
}
