package miteren;

import miteren.launch.ClassProvider;

/**
 * The patch rules for the host classes: selects the target classes and runs the rules of each
 * matched method through {@link Transformer}.
 */
public final class CoreModuleB implements ClassFilter {
	public CoreModuleB() {
	}

	@Override
	public boolean acceptsWithOptions(String name, ClassProvider provider, boolean hasBytes) {
		throw new UnsupportedOperationException("not written yet");
	}

	@Override
	public boolean acceptsClass(String name, ClassData cls) {
		throw new UnsupportedOperationException("not written yet");
	}
}
