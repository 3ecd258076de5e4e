package miteren;

import java.lang.annotation.Annotation;

/**
 * Range check of a FieldRange field: a number within [min, max]; null passes only when the range
 * is optional.
 */
final class DefaultConstraint implements AnnotationFilter {
	@Override
	public boolean test(final Annotation annotation, final Object value) {
		FieldRange range = (FieldRange) annotation;
		if (value == null) {
			return range.optional();
		}
		if (!(value instanceof Number)) {
			return false;
		}
		double number = ((Number) value).doubleValue();
		return number >= range.min() && number <= range.max();
	}

	public DefaultConstraint() {
	}
}
