package miteren;

/**
 * Returns the wrapped string unchanged; null stays null.
 */
public final class NamedString implements Logger2
{
    private String value;

    public NamedString(String value)
    {
        this.value = value;
    }

    @Override
    public final String getName()
    {
        return value;
    }
}
