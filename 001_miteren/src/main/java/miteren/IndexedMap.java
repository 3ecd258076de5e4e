/*
 * A map whose put and get take a caller-supplied hash along with the key.
 */
package miteren;

import java.util.Set;

public interface IndexedMap {
	int size();

	Object put(Object key, int hash, Object value);

	Set entrySet();

	Object get(Object key, int hash);
}
