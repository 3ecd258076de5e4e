/*
 * Pairs a fixed name with a private width that starts at 8.
 */
package miteren;

public final class NamedWidth
{
    public final String name;
    private int         width    = 8;

    public NamedWidth(String aName)
    {
        this.name = aName;
    }
}
