package miteren.launch;

/**
 * Kind of the next JSON value, as reported by {@link LoaderUtils#peekToken}.
 */
public enum JsonToken {
    OBJECT,
    ARRAY,
    STRING,
    BOOLEAN,
    NULL,
    NUMBER
}
