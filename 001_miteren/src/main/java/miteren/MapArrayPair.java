/*
 * Keeps a map and an object array side by side in two final fields that hold the references passed
 * in.
 */
package miteren;

import java.util.Map;

final class MapArrayPair {

	public final Map map;
	public final Object[] values;

	public MapArrayPair(Map map, Object[] values) {
		this.map = map;
		this.values = values;
	}
}
