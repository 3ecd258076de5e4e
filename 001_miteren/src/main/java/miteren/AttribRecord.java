package miteren;

/**
 * Changes made in a forked GL context (attrib record); the flags start false and the references
 * start null.
 */
public class AttribRecord {
    public PixelStoreState units;
    public boolean viewportDirty;
    public boolean colorDirty;
    public boolean normalDirty;
    public IntHashSet caps;
    public boolean dirty;
    public boolean enabled;
    public boolean matrixModeDirty;
}
