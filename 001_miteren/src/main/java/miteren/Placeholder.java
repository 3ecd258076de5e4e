package miteren;

/**
 * Empty class marked with ClassAnnotation; it has no members.
 */
@ClassAnnotation
public class Placeholder
{
}
