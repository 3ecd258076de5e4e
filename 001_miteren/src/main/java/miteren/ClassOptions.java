package miteren;

/**
 * Plain flag holder: every boolean starts false and target starts null.
 */
public class ClassOptions
{

    public boolean enabled, required, locked, hidden, dirty;
    public IntArrayList target;
}
