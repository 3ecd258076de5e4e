/*
 * Single-method predicate over an annotation and a caller-supplied context object.
 */
package miteren;

import java.lang.annotation.Annotation;

public interface AnnotationFilter {
    boolean test(Annotation a, Object context);
}
