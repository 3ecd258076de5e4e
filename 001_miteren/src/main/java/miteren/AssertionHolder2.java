/*
 * Records once, when the class initializes, whether assertions are disabled for this class.
 */
package miteren;

class AssertionHolder2 {
    static final boolean assertionsOff;

    static {
        assertionsOff = !AssertionHolder2.class.desiredAssertionStatus();
    }
}
