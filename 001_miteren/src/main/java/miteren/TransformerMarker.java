/*
 * Empty class whose only content is the ClassMarker2 runtime annotation.
 */
package miteren;

@ClassMarker2
public class TransformerMarker {
    public TransformerMarker() {
    }
}
