package miteren.launch;

import java.nio.ByteBuffer;

/**
 * Loader-side transformer: maps class names and rewrites class bytes (see
 * {@link LaunchClassLoader#addTransformer}).
 */
public interface ClassTransformer {
    /**
     * Name the loader defines a class under, from the name asked for.
     */
    String remapClass(String name);

    /**
     * Name of the class file to read, from the name asked for.
     */
    String unmapClass(String name);

    /**
     * Returns the bytes to pass on; buffer is null when no source had the class.
     */
    ByteBuffer transform(String transformedName, String name, ByteBuffer buffer, ClassProvider provider);
}
