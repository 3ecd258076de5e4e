/*
 * Hash map with a parallel int hash array and object table, both sized at construction to the same
 * power-of-two capacity. toString renders the entries from AsmUtil.entries as {k=v, ...}.
 */
package miteren;

import java.util.Arrays;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public final class ObjectIntMap
{
  public static final Random random = new Random();

  public int count;
  public int[] hashes;
  public Object[] table;
  public int defaultValue = 0;
  private int threshold;

  private ObjectIntMap()
  {
    // Capacity comes from AsmUtil's helpers and is rounded up to a power of two; threshold starts
    // at 10.
    int capacity = AsmUtil.nextPowerOfTwo(AsmUtil.capacityFor(160, 10));
    this.threshold = 10;
    this.hashes = new int[capacity];
    this.table = new Object[capacity];
    if (this.defaultValue != 0)
      Arrays.fill(this.hashes, this.defaultValue);
  }

  public ObjectIntMap(byte marker)
  {
    this();
  }

  @Override
  public final String toString()
  {
    StringBuilder sb = new StringBuilder();
    sb.append('{');
    for (Map.Entry entry : (Set<Map.Entry>)AsmUtil.entries(this))
    {
      // A length above 1 means an entry already follows the opening brace, so a separator is
      // needed.
      if (sb.length() > 1) {
        sb.append(", ");
      }
      sb.append(entry.getKey());
      sb.append('=');
      sb.append(entry.getValue());
    }
    sb.append('}');
    return sb.toString();
  }
}
