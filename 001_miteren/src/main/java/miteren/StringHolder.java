/*
 * An immutable wrapper around one String value, set once in the constructor.
 */
package miteren;

public final class StringHolder {

    public final String value;

    public StringHolder(String string) {
        this.value = string;
    }
}
