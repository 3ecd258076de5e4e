/*
 * Marker annotation for types; it is kept in the class file but is not readable through reflection
 * at run time.
 */
package miteren;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(value = {ElementType.TYPE})
@Retention(value = RetentionPolicy.CLASS)
public @interface ClassAnnotation {
}
