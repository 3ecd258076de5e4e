/*
 * Empty class marked with ClassMarker2; it declares no members.
 */
package miteren;

@ClassMarker2
public class PlaceholderType
{
}
