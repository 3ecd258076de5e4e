package miteren.launch;

/**
 * Kind of source a class's bytes came from, as passed to each {@link ClassTransformer}.
 */
public enum ClassProvider {
    /**
     * The game jar and sources added later (mods); the default for a source with no
     * {@link CodeOrigin} of its own.
     */
    PRIMARY,
    /**
     * The profile's libraries.
     */
    SECONDARY,
    /**
     * Sources whose classes must not be transformed, such as the project's own jar.
     */
    UNTRANSFORMED,
    /**
     * No source has the class; the bytes are null.
     */
    IGNORED
}
