package miteren;

import net.minecraft.util.IntHashMap;

/** Faster replacement for the game's int-keyed map, overriding its methods. */
public class FastIntHashMap extends IntHashMap {
	public FastIntHashMap() {
		throw new UnsupportedOperationException("not written yet");
	}
}
