package miteren;

import java.util.Comparator;
import java.util.Map;

public final class SortRegistry
{
    /**
     * Starts at the smallest capacity. Volatile so a replaced map is visible to all threads.
     */
    public static volatile Map CACHE = new ObjectIdentityMap(1, (byte) 0);
    public static final Comparator DESCENDING_ORDER = new PropertyNameComparator();
    public static final Comparator ASCENDING_ORDER = new PropertyComparator();
}
