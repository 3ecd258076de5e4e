/*
 * Holds a shared table of name arrays, built once by GLCore.buildNames.
 */
package miteren;

public class NameTable {
    public static final String[][] names;

    static {
        names = GLCore.buildNames();
    }
}
