package miteren;

/**
 * Pairs a value with an integer count.
 */
public interface IndexedValue {

	Object value();

	int count();
}
