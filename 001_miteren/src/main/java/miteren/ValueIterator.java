package miteren;

/**
 * Iterator over the values array
 * of an {@link ObjectIdentityMap}
 */
final class ValueIterator extends MapIteratorBase
{
	/** Parent map */
	private ObjectIdentityMap map;

	@Override
	public final Object next() {
		Helpers.advance(this);
		// advance must run first; the value is read at the index it leaves current.
		return Helpers.getValues(map)[Helpers.currentIndex(this)];
	}

	/** @param owner Parent map */
	public ValueIterator(ObjectIdentityMap owner) {
		super(owner);
		map = owner;
	}
}
