package miteren;

public class RenderOptions {
    /**
     * The labels give the config keys. Every option defaults to false.
     */
    @ConfigLabel(value = "cullNamedEntities")
    public boolean cullNamedEntities;
    @ConfigLabel(value = "asyncCulling")
    public boolean asyncCulling;
    @ConfigLabel(value = "disableAnimations")
    public boolean disableAnimations;
    @ConfigLabel(value = "resizeUnicodeText")
    public boolean resizeUnicodeText;
}
