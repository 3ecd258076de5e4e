package miteren;

import miteren.launch.ClassProvider;

/**
 * Filters candidate classes and puts its task in front of the visitor chain of an accepted class.
 */
public interface Resolver {
	ConditionalTask resolve(ClassVisitorDelegate next);

	boolean accepts(String name, ClassProvider provider, boolean hasBytes);
}
