package miteren;

/**
 * Empty class marked with KeepAnnotation; it has no members.
 */
@KeepAnnotation
public class Placeholder
{
}
