package miteren;

import miteren.launch.ClassProvider;

/**
 * Class filter registered at start-up; its table is not known, so it accepts no class.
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
