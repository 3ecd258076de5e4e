package miteren;

/**
 * Iterator over an {@link ObjectHashMap}
 */
final class SkippingIterator extends ChainIterator
{
	/** Parent map */
	public final ObjectHashMap source;

	@Override
	public final Object next() {
		// All advancing is done by Helpers.nextEntry.
		return Helpers.nextEntry(this);
	}

	public SkippingIterator(ObjectHashMap source) {
		super(source);
		this.source = source;
	}
}
