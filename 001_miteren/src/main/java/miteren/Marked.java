/*
 * An empty public class that exists only to carry ClassAnnotation.
 */
package miteren;

@ClassAnnotation
public class Marked {
}
