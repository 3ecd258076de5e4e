/*
 * An IndexedValue that also exposes its mapped value.
 */
package miteren;

public interface MapEntry extends IndexedValue {
    Object getValue();
}
