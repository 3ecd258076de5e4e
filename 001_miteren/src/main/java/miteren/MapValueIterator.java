/*
 * Iterator over an ObjectIntMap whose next returns AsmUtil.valueAt for the current position; the
 * other Iterator methods come from BaseMapIterator.
 */
package miteren;

final class MapValueIterator extends BaseMapIterator
{
  public final ObjectIntMap map;

  public MapValueIterator(ObjectIntMap map)
  {
    this(map, (byte) 0);
  }

  private MapValueIterator(ObjectIntMap map, byte marker)
  {
    super(map);
    this.map = map;
  }

  @Override
  public final Object next()
  {
    return AsmUtil.valueAt(this);
  }
}
