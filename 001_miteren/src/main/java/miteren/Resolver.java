package miteren;

import miteren.launch.ClassProvider;

/**
 * Maps class names to resolutions and filters candidate classes.
 */
public interface Resolver {
	Resolution resolve(ClassName name);

	boolean accepts(String name, ClassProvider provider, boolean flag);
}
