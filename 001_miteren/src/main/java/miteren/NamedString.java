package miteren;

/**
 * A logger known by its name alone.
 */
public final class NamedString implements NamedLogger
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
