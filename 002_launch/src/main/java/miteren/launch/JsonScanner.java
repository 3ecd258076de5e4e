package miteren.launch;

import java.io.Closeable;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * State of a JSON pull-parser over one file; the reading itself is done by the static methods of
 * {@link LoaderUtils}.
 */
public final class JsonScanner
implements Closeable {
    /**
     * Sink for string values and keys that are skipped.
     */
    static final Appendable DISCARD = new Appendable() {
        @Override
        public Appendable append(CharSequence csq) {
            return this;
        }

        @Override
        public Appendable append(CharSequence csq, int start, int end) {
            return this;
        }

        @Override
        public Appendable append(char c) {
            return this;
        }
    };
    Reader reader;
    LoaderUtils capture;
    boolean capturing;
    /**
     * Nesting states: 0 empty, 1 object key, 2 object value, 3 array. The bottom slot starts as an
     * object value, so the top-level value can be read like any other value.
     */
    final byte[] stack = new byte[64];
    int stackTop;
    int lookahead1 = -1;
    int lookahead2 = -1;
    int lineNumber;
    StringBuilder scratchBuilder;
    final String sourceName;

    public JsonScanner(Path path) throws IOException {
        this.reader = Files.newBufferedReader(path, StandardCharsets.UTF_8);
        this.sourceName = path.toString();
        this.stack[0] = 2;
    }

    @Override
    public void close() throws IOException {
        this.reader.close();
    }
}
