package miteren;

import miteren.launch.ClassProvider;

/**
 * Maps class names to resolutions and filters candidate classes.
 */
public interface Resolver {
	ConditionalTask resolve(ClassVisitorDelegate name);

	boolean accepts(String name, ClassProvider provider, boolean flag);
}
