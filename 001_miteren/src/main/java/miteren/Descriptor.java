package miteren;

/**
 * A value of the data-flow analysis.
 */
public interface Descriptor
{
    /**
     * Number of local or stack slots the value takes: 1 or 2.
     */
    int getSize();
}
