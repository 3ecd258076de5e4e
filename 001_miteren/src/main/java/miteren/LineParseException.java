/*
 * Checked exception whose message is prefixed with the line number.
 */
package miteren;

public final class LineParseException extends Exception {
    public LineParseException(int line, String message) {
        super("Line " + line + ": " + message);
    }
}
