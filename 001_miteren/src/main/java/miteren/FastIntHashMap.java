package miteren;

import net.minecraft.util.IntHashMap;

/** Faster replacement for the game's int-keyed map, overriding its methods. */
public class FastIntHashMap extends IntHashMap {
	/** The project's open-addressing int-keyed map; the game map's own table stays empty. */
	private final PixelStoreState map;

	public FastIntHashMap() {
		map = new PixelStoreState((byte) 0);
	}

	@Override
	public Object func_76041_a(int key) {
		return AsmUtil.get(map, key);
	}

	@Override
	public boolean func_76037_b(int key) {
		return AsmUtil.contains(map, key);
	}

	@Override
	public void func_76038_a(int key, Object value) {
		map.map.put(key, value);
	}

	@Override
	public Object func_76049_d(int key) {
		return AsmUtil.remove(map, key);
	}

	@Override
	public void func_76046_c() {
		map.map.clear();
	}
}
