/*
 * Holds per-type index data for one ChunkUpdateTask source. indexTable has one initially null row
 * per IndexTypes.VALUES entry. The public constructor goes through the private one, which sets
 * only source, so mask, entries and keys start at zero or null.
 */
package miteren;

import java.util.List;
import java.util.Set;

public final class TypeIndex
{
    /**
     * One slot per entry of {@link IndexTypes#VALUES}.
     */
    public final int[][] indexTable = new int[IndexTypes.VALUES.length][];
    
    public long mask;
    
    public List entries;
    
    public Set keys;
    
    public TypeIndex(ChunkUpdateTask source)
    {
        this(source, (byte) 0);
    }
    
    private TypeIndex(ChunkUpdateTask source, byte unused)
    {
        this.source = source;
    }

    public final ChunkUpdateTask source;
}
