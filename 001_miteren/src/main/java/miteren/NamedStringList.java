package miteren;

import java.util.List;

/**
 * A service of a module and the classes that provide it.
 */
public class NamedStringList
{
    public String service;
    public List providers;

    public NamedStringList(String service, List providers)
    {
        this.service = service;
        this.providers = providers;
    }
}
