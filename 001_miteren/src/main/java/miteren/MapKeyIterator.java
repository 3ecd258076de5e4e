/*
 * Iterates the keys of an ObjectIdentityMap: the map is handed to MapIteratorBase, and each next
 * call delegates to AsmUtil.nextKey with this iterator.
 */
package miteren;

final class MapKeyIterator extends MapIteratorBase
{
    public final ObjectIdentityMap map;

    @Override
    public final Object next() {
        return AsmUtil.nextKey(this);
    }

    public MapKeyIterator(ObjectIdentityMap map) {
        super(map, (byte)0);
        this.map = map;
    }
}
