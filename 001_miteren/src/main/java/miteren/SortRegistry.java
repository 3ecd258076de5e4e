/*
 * Holds a shared cache map, replaceable through its volatile field and starting as an
 * ObjectIdentityMap built with initial capacity 1, plus two comparators.
 */
package miteren;

import java.util.Comparator;
import java.util.Map;

public final class SortRegistry
{
    public static volatile Map CACHE = new ObjectIdentityMap(1, (byte) 0);
    public static final Comparator BY_NAME = new PropertyNameComparator();
    public static final Comparator BY_UNUSED_VALUES = new PropertyComparator();
}
