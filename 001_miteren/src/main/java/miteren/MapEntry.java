package miteren;

/**
 * getValue supplies the text after '=' in ObjectHashMap.toString.
 */
public interface MapEntry extends __MapEntry {
    Object getValue();
}
