package miteren;

/**
 * Plain mutable settings holder; the flags start false and the references start null.
 */
public class RenderOptions2 {
    public ObjectIntTable config;
    public boolean debug;
    public boolean strict;
    public boolean optimized;
    public IntArrayBuffer renderer;
    public boolean verbose;
    public boolean enabled;
}
