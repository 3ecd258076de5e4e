/*
 * A public class with no state, only a public no-argument constructor.
 */
package miteren;

public class EmptyHolder {
	public EmptyHolder() {
	}
}
