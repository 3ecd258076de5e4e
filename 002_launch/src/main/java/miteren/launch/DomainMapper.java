package miteren.launch;

/**
 * Set on the launch class loader through {@link LoaderUtils#setDomainMapper}; the loader does not
 * read it.
 */
public interface DomainMapper {
}
