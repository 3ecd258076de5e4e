/*
 * Accepts a Float or Double value only when it lies between 0 and 1 inclusive, so NaN fails. Any
 * other type, including null, throws a RuntimeException. The annotation argument is ignored.
 */
package miteren;

import java.lang.annotation.Annotation;

final class NormalizedConstraint implements AnnotationFilter {
	@Override
	public boolean test(final Annotation annotation, final Object value) {
		if (value instanceof Float || value instanceof Double) {
			double doubleValue = ((Number) value).doubleValue();
			return doubleValue >= 0.0D && doubleValue <= 1.0D;
		} else {
			throw new RuntimeException("invalid type " + (value == null ? "null" : value.getClass().getName()) + " for normalized constraint");
		}
	}

	public NormalizedConstraint() {
	}
}
