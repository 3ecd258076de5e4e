/*
 * Empty class whose only content is the ClassMarker2 annotation.
 */
package miteren;

@ClassMarker2
public class Marker3
{

}
