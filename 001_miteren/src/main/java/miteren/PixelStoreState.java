package miteren;

import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;

/**
 * An int-keyed map (display list ids, per-unit attrib records). The byte argument only marks the
 * constructor, like the project's collections.
 */
public final class PixelStoreState {
	public final Int2ObjectOpenHashMap map;

	public PixelStoreState(byte marker) {
		this.map = new Int2ObjectOpenHashMap();
	}
}
