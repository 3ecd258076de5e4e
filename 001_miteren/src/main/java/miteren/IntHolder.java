/*
 * Mutable box for one int, so callers can share and update a count.
 */
package miteren;

public final class IntHolder {
    public int value;

    public IntHolder(int value) {
        this.value = value;
    }
}
