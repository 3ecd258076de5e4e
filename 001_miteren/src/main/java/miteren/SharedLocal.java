package miteren;

/**
 * Each thread gets its own GlContext the first time it calls get.
 */
final class SharedLocal extends ThreadLocal {
	@Override
	public Object initialValue() {
		return new GlContext(Buffers.acquire());
	}

	public SharedLocal() {
	}
}
