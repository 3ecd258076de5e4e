package miteren.launch;

import java.io.IOException;

/**
 * Malformed JSON input; the message tells the file, line and nesting where reading stopped.
 */
public class JsonSyntaxException
extends IOException {
    public JsonSyntaxException(JsonScanner scanner, String message) {
        super("invalid json" + LoaderUtils.describeLocation(scanner) + message);
    }

    public JsonSyntaxException(JsonScanner scanner, String format, Object... args) {
        this(scanner, String.format(format, args));
    }
}
