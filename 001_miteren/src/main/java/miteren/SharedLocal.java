package miteren;

/**
 * Each thread gets its own GlContextState the first time it calls get.
 */
final class SharedLocal extends ThreadLocal {
	@Override
	public Object initialValue() {
		return new GlContextState(GLCore.acquire());
	}

	public SharedLocal() {
	}
}
