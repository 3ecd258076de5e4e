/*
 * Decides whether a class is accepted, either by name, provider and byte availability or by its
 * parsed class data.
 */
package miteren;

import miteren.launch.ClassProvider;

public interface ClassFilter {
	boolean acceptsWithOptions(String name, ClassProvider provider, boolean hasBytes);

	boolean acceptsClass(String name, ClassData classNode);
}
