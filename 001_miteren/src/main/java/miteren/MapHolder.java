package miteren;

import java.util.Map;

/**
 * Holder of a map
 */
public final class MapHolder
{
	/** Held map */
	public final Map map;

	/** Creates object with given map (internal constructor) */
	private MapHolder(Map map) {
		this.map = map;
	}
	
	/**
	 * Creates object with a new empty map
	 */
	public MapHolder() {
		// Each holder gets its own new CustomHashMap. The final reference never changes.
		this(new CustomHashMap());
	}
}
