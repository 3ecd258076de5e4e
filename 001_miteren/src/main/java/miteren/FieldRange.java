/*
 * A runtime annotation for fields that declares a numeric min and max, unbounded unless set, an
 * optional flag, and a shared default validator.
 */
package miteren;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface FieldRange {
	double min() default Double.NEGATIVE_INFINITY;

	double max() default Double.POSITIVE_INFINITY;

	boolean optional() default false;

	AnnotationFilter defaultValidator = new DefaultConstraint();
}
