/*
 * Four boolean switches, each tagged with a FieldAlias of its own name and false until set.
 */
package miteren;

public class RenderOptions {
    @FieldAlias(value = "cullNamedEntities")
    public boolean cullNamedEntities;
    @FieldAlias(value = "asyncCulling")
    public boolean asyncCulling;
    @FieldAlias(value = "disableAnimations")
    public boolean disableAnimations;
    @FieldAlias(value = "resizeUnicodeText")
    public boolean resizeUnicodeText;
}
