/*
 * Gives each thread its own QuadBuilder, created by initialValue the first time that thread calls
 * get().
 */
package miteren;

final class ThreadLocalContext extends ThreadLocal {

	public ThreadLocalContext() {
	}

	public final Object initialValue() {
		return new QuadBuilder();
	}
}
