package miteren.launch;

/**
 * {@link ClassTransformer} under the names mapName and unmapName.
 */
public interface IClassTransformer
extends ClassTransformer {
    String mapName(String name);

    String unmapName(String name);

    @Override
    default String remapClass(String name) {
        return this.mapName(name);
    }

    @Override
    default String unmapClass(String name) {
        return this.unmapName(name);
    }
}
