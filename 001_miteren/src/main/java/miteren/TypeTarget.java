/*
 * Member-less annotation kept at runtime and allowed only on types and packages.
 */
package miteren;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(
{
        ElementType.TYPE, ElementType.PACKAGE
})
public @interface TypeTarget
{
}
