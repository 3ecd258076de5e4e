package miteren;

/**
 * A fixed sequence of longs.
 */
final class LongSequence {

	public final long[] values;

	public LongSequence(long... values) {
		this.values = values;
	}
}
