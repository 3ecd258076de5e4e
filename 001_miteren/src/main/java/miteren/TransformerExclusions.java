package miteren;

import miteren.launch.ClassProvider;

/**
 * Class filter registered at start-up; it accepts no class.
 */
public final class TransformerExclusions implements ClassFilter {
	public TransformerExclusions() {
	}

	@Override
	public boolean acceptsWithOptions(String name, ClassProvider provider, boolean hasBytes) {
		return false;
	}

	@Override
	public boolean acceptsClass(String name, ClassData cls) {
		return false;
	}
}
