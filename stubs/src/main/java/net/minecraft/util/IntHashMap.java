// Stand-in for the game's net.minecraft.util.IntHashMap: only the members miteren calls.
package net.minecraft.util;

import java.util.HashMap;

public class IntHashMap<V> {
	private final HashMap<Integer, V> map = new HashMap<Integer, V>();

	/** lookup */
	public V func_76041_a(int key) {
		return map.get(key);
	}

	/** containsItem */
	public boolean func_76037_b(int key) {
		return map.containsKey(key);
	}

	/** addKey */
	public void func_76038_a(int key, V value) {
		map.put(key, value);
	}

	/** removeObject */
	public V func_76049_d(int key) {
		return map.remove(key);
	}

	/** clearMap */
	public void func_76046_c() {
		map.clear();
	}
}
