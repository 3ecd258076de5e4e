/*
 * Holds one flag that is true when assertions are disabled for this class.
 */
package miteren;

final class AssertionHolder {
    static final boolean assertionsOff = !AssertionHolder.class.desiredAssertionStatus();
}
