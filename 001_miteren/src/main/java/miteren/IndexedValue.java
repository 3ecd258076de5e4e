package miteren;

/**
 * Pairs a key with its hash.
 */
public interface IndexedValue {

	Object key();

	int hash();
}
