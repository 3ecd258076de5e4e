package miteren;

import java.util.EnumMap;
import java.util.Map;

public class OptionRegistry
{
    /**
     * Keyed by OptionKey, so iteration follows enum declaration order.
     */
    public static final Map               optionMap   = new EnumMap(OptionKey.class);
    public static boolean                 initialized;
}
