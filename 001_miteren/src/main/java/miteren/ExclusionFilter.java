package miteren;

import miteren.launch.ClassFilter;

/**
 * Names the project class loader refuses to load; none are known, so it hides nothing.
 */
public final class ExclusionFilter implements ClassFilter {
	public ExclusionFilter() {
	}

	@Override
	public boolean isExcluded(String name) {
		return false;
	}
}
