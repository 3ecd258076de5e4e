/*
 * Iterator over an ObjectHashSet: the BaseEntryIterator superclass gets the set through its
 * constructor, and each next() call is handed to AsmUtil.nextEntry with this iterator.
 */
package miteren;

final class EntryIterator extends BaseEntryIterator {

	public final ObjectHashSet source;

	private EntryIterator(ObjectHashSet source) {
		super(source, (byte) 0);
		this.source = source;
	}

	public final Object next() {
		return AsmUtil.nextEntry(this);
	}

	public EntryIterator(ObjectHashSet source, byte ignored) {
		this(source);
	}
}
