/*
 * Drives a pull-style JSON reader whose state lives in a JsonScanner. Callers walk a document with
 * beginObject, hasNextElement and readName, then a typed read or skipValue for each value, then
 * endObject. Each call checks and updates a byte stack of container states (0 empty, 1 object key,
 * 2 object value, 3 array) plus two lookahead slots. Instances act as a Reader that, after
 * resetMark, replays characters recorded since beginMark in place of the scanner's reader until
 * the record runs out. loadProfile uses the reader to fold a chain of version-profile JSON files
 * into one VersionProfile, collecting platform-filtered libraries. The remaining static methods
 * serve the launcher and class loader: jar URL copying, full reads of connections, seal checks,
 * filters and platform detection.
 */
package miteren.launch;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

/**
 * Static helpers for the launcher plus a reader that replays characters captured
 * between {@link #beginMark} and {@link #resetMark} before handing back to the original source.
 */
public final class LoaderUtils
extends Reader {
    /**
     * The scanner's real reader, set aside while resetMark routes reads through this replaying
     * reader and put back into state.reader once the replay buffer is drained.
     */
    private Reader source;
    /**
     * Copy of the scanner's nesting stack taken at the mark, sized like the 64-entry limit that
     * pushStackState enforces.
     */
    private final byte[] savedStack = new byte[64];
    private int savedStackTop;
    /**
     * lineNumber at the time of the mark.
     */
    private int savedLine;
    /**
     * Position of the next recorded character to hand out; the replay is finished when it equals
     * buffer.length().
     */
    private int replayIndex;
    /**
     * Characters recorded since beginMark, starting with any lookahead characters that had already
     * been pulled from the reader at that moment.
     */
    private StringBuilder buffer = new StringBuilder(128);
    /**
     * The scanner this helper records for; the read methods switch its reader field back to source
     * when the record is used up.
     */
    private JsonScanner state;

    // Starts recording the scanner's input and saves its nesting stack so it can be rewound.
    public static void beginMark(JsonScanner state) {
        // One helper per scanner, created lazily and reused for later marks.
        if (state.capture == null) {
            state.capture = new LoaderUtils(state);
        }
        LoaderUtils helper = state.capture;
        // Marking while a replay is still running is rejected, since the buffer about to be
        // cleared is the one being read from.
        if (helper.state.reader == helper) {
            throw new IllegalStateException();
        }
        helper.state.capturing = true;
        helper.savedStackTop = helper.state.stackTop;
        helper.savedLine = helper.state.lineNumber;
        // Copies indices 0 through stackTop inclusive, so resetMark can restore the exact nesting.
        System.arraycopy(helper.state.stack, 0, helper.savedStack, 0, helper.savedStackTop + 1);
        helper.buffer.setLength(0);
        // Lookahead characters were already taken from the reader but not yet consumed, so they go
        // at the head of the record, in slot order; otherwise a replay would lose them.
        if (helper.state.lookahead1 != -1) {
            LoaderUtils.appendChar(helper, (char)helper.state.lookahead1);
            if (helper.state.lookahead2 != -1) {
                LoaderUtils.appendChar(helper, (char)helper.state.lookahead2);
            }
        }
    }

    private LoaderUtils(JsonScanner state) {
        this.state = state;
    }

    private static void appendChar(LoaderUtils helper, char c) {
        helper.buffer.append(c);
    }

    /**
     * Consumes a leading '-' and reports it; the magnitude is then read unsigned and negated by
     * the caller.
     */
    private static boolean readNegativeSign(JsonScanner state) throws IOException {
        if (LoaderUtils.peekChar(state, false) == '-') {
            LoaderUtils.shiftLookahead(state);
            return true;
        }
        return false;
    }

    /**
     * Returns the scanner's shared StringBuilder emptied, so readName and readString reuse one
     * allocation; each earlier result has already been turned into a String.
     */
    private static StringBuilder scratchBuffer(JsonScanner state) {
        StringBuilder sb;
        if (state.scratchBuilder == null) {
            state.scratchBuilder = new StringBuilder();
        }
        if ((sb = state.scratchBuilder).length() > 0) {
            sb.setLength(0);
        }
        return sb;
    }

    /**
     * Only the first letter picks the literal: 't' means true, anything else is checked against
     * "false", so a stray letter fails inside expectLiteral.
     */
    public static boolean readBoolean(JsonScanner state) throws IOException {
        LoaderUtils.expectValueStart(state);
        boolean ret = LoaderUtils.peekChar(state, false) == 't';
        if (ret) {
            LoaderUtils.expectLiteral(state, "true");
        } else {
            LoaderUtils.expectLiteral(state, "false");
        }
        LoaderUtils.consumeSeparator(state);
        return ret;
    }

    /**
     * Precondition of every value read: the top state must be 3 (array) or 2 (object value after
     * ':'). In an array each element is preceded by a ',', either the real one between elements or
     * the one afterOpen injects before the first, and this step consumes it.
     */
    private static void expectValueStart(JsonScanner state) throws IOException {
        byte stackState = LoaderUtils.peekStackTop(state);
        if (stackState != 3 && stackState != 2) {
            throw new JsonSyntaxException(state, "not in an array/object value");
        }
        if (stackState == 3 && LoaderUtils.readChar(state, false) != ',') {
            throw new JsonSyntaxException(state, "no value");
        }
    }

    /**
     * Reads an unsigned decimal integer. The first digit may follow whitespace and is required;
     * later digits are peeked with end of input allowed, so a number can close the document. With
     * zeroCheck, a 0 followed by another digit fails, e.g. "012", while "0" alone returns 0.
     */
    private static long readLongValue(JsonScanner state, boolean zeroCheck) throws IOException {
        long v;
        int n = LoaderUtils.readChar(state, false);
        if (n < '0' || n > '9') {
            throw new JsonSyntaxException(state, "not a valid starting digit");
        }
        v = n - '0';
        n = LoaderUtils.peekChar(state, true);
        if (n < '0' || n > '9') {
            return v;
        }
        if (zeroCheck && v == 0L) {
            throw new JsonSyntaxException(state, "number with extra 0 prefix");
        }
        // Each peeked digit is consumed and folded in: "123" gives 1, then 12, then 123.
        do {
            LoaderUtils.shiftLookahead(state);
            v = v * 10L + (n - '0');
        } while ((n = LoaderUtils.peekChar(state, true)) >= '0' && n <= '9');
        return v;
    }

    /**
     * Applies an optional non-negative exponent through double arithmetic, e.g. 5e2 gives (long)(5
     * * 100.0) = 500. A negative exponent is an error here; readNumber sends those to readDecimal
     * instead.
     */
    private static long readExponentedLong(JsonScanner state, long v) throws IOException {
        long exp = LoaderUtils.readExponent(state);
        if (exp < 0L) {
            throw new JsonSyntaxException(state, "negative exp not applicable for int read");
        }
        long ret = v;
        if (exp > 0L) {
            ret = (long)(ret * Math.pow(10.0, exp));
        }
        // After a scalar in an object, this flips the top from value state back to key state.
        LoaderUtils.consumeSeparator(state);
        return ret;
    }

    /**
     * Returns 0 when no 'e' or 'E' follows, so callers can multiply by 10^exp unconditionally. The
     * digits after an optional sign are read without the leading-zero check, so "1e05" is
     * accepted.
     */
    private static long readExponent(JsonScanner state) throws IOException {
        int c = LoaderUtils.peekChar(state, true);
        if (c == 'e' || c == 'E') {
            LoaderUtils.shiftLookahead(state);
        } else {
            return 0L;
        }
        boolean negative = false;
        c = LoaderUtils.peekChar(state, false);
        if (c == '+') {
            LoaderUtils.shiftLookahead(state);
        } else if (c == '-') {
            negative = true;
            LoaderUtils.shiftLookahead(state);
        }
        long exp = LoaderUtils.readLongValue(state, false);
        if (negative) {
            exp = -exp;
        }
        return exp;
    }

    /**
     * The magnitude is built as a long and negated before the cast to int.
     */
    public static int readInt(JsonScanner state) throws IOException {
        LoaderUtils.expectValueStart(state);
        boolean negative = LoaderUtils.readNegativeSign(state);
        long ret = LoaderUtils.readExponentedLong(state, LoaderUtils.readLongValue(state, true));
        return (int)(negative ? -ret : ret);
    }

    /**
     * Parsed at double precision, then rounded to float.
     */
    public static float readFloat(JsonScanner state) throws IOException {
        return (float)LoaderUtils.readDouble(state);
    }

    public static double readDouble(JsonScanner state) throws IOException {
        LoaderUtils.expectValueStart(state);
        boolean negative = LoaderUtils.readNegativeSign(state);
        double ret = LoaderUtils.readDecimal(state, LoaderUtils.readLongValue(state, true));
        return negative ? -ret : ret;
    }

    /**
     * Picks the boxed type from the text. A '.' or an exponent followed by '-' gives a Double;
     * anything else gives a Long with any positive exponent applied. E.g. "1.5" and "1e-3" give
     * Double 1.5 and 0.001, and "1e3" gives Long 1000. peekNextChar looks one character past the
     * 'e' without consuming it.
     */
    public static Number readNumber(JsonScanner state) throws IOException {
        LoaderUtils.expectValueStart(state);
        boolean negative = LoaderUtils.readNegativeSign(state);
        long longValue = LoaderUtils.readLongValue(state, true);
        int c = LoaderUtils.peekChar(state, true);
        if (c == '.' || (c == 'e' || c == 'E') && LoaderUtils.peekNextChar(state) == '-') {
            double doubleValue = LoaderUtils.readDecimal(state, longValue);
            return negative ? Double.valueOf(-doubleValue) : Double.valueOf(doubleValue);
        }
        long ret = LoaderUtils.readExponentedLong(state, longValue);
        return negative ? Long.valueOf(-ret) : Long.valueOf(ret);
    }

    /**
     * Adds the fraction and the exponent to an integer part v already read. At least one digit
     * must follow the '.', and a fraction made only of zeros leaves frac at 0.
     */
    private static double readDecimal(JsonScanner state, long v) throws IOException {
        int c = LoaderUtils.peekChar(state, true);
        double ret = v;
        if (c == '.') {
            LoaderUtils.shiftLookahead(state);
            c = LoaderUtils.peekChar(state, false);
            if (c < '0' || c > '9') {
                throw new JsonSyntaxException(state, "not a valid fraction digit");
            }
            // leading zeros of the fraction only shift its exponent
            int frac_exp = 0;
            for (; c == '0'; c = LoaderUtils.peekChar(state, true)) {
                --frac_exp;
                LoaderUtils.shiftLookahead(state);
            }
            long frac = 0L;
            if (c >= '1' && c <= '9') {
                if ((frac = LoaderUtils.readLongValue(state, false)) < 0L) {
                    throw new JsonSyntaxException(state, "negative number fraction");
                }
            }
            // ceil(log10(frac+1)) is the digit count of frac, so frac lands just after the counted
            // leading zeros. For "1.05": frac_exp is -1, frac is 5 with 1 digit, giving 5*10^-2 =
            // 0.05. For "2.50": frac_exp is 0, frac is 50 with 2 digits, giving 50*10^-2 = 0.5.
            double frac_val = frac * Math.pow(10.0, frac_exp - Math.ceil(Math.log10(frac + 1L)));
            ret = ret >= 0.0 ? ret + frac_val : ret - frac_val;
        }
        // readExponent returns 0 when there is no exponent, so the multiplier is then 1.
        ret *= Math.pow(10.0, LoaderUtils.readExponent(state));
        LoaderUtils.consumeSeparator(state);
        return ret;
    }

    /**
     * Reads an object key and moves the top from key to value state; the caller must read or skip
     * the value next.
     */
    public static String readName(JsonScanner state) throws IOException {
        StringBuilder sb = LoaderUtils.scratchBuffer(state);
        LoaderUtils.readObjectKey(state, sb);
        return sb.length() > 0 ? sb.toString() : "";
    }

    /**
     * Fills both lookahead slots as needed and returns the second without consuming either.
     * readNumber uses it to see the sign after an exponent letter, and peekToken uses it to see
     * past an array's ','.
     */
    private static char peekNextChar(JsonScanner state) throws IOException {
        if (state.lookahead2 == -1) {
            if (state.lookahead1 == -1) {
                state.lookahead1 = LoaderUtils.nextNonWhitespace(state, false);
            }
            state.lookahead2 = LoaderUtils.nextNonWhitespace(state, false);
        }
        return (char)state.lookahead2;
    }

    /**
     * Returns the buffered next non-whitespace char, reading one only when the slot is empty; with
     * allowEnd, end of input yields -1 instead of EOFException.
     */
    private static int peekChar(JsonScanner state, boolean allowEnd) throws IOException {
        if (state.lookahead1 == -1) {
            state.lookahead1 = LoaderUtils.nextNonWhitespace(state, allowEnd);
        }
        return state.lookahead1;
    }

    // raw: take the next input char as is instead of skipping whitespace
    private static char readChar(JsonScanner state, boolean raw) throws IOException {
        // A pending lookahead char is returned first even in raw mode, because it was already
        // taken from the reader. Raw reads record themselves while capturing, since they bypass
        // nextNonWhitespace, which records in the other path.
        char c;
        if (state.lookahead1 != -1) {
            c = (char)state.lookahead1;
            LoaderUtils.shiftLookahead(state);
        } else if (!raw) {
            c = (char)LoaderUtils.nextNonWhitespace(state, false);
        } else {
            int ci = state.reader.read();
            if (ci == -1) {
                throw new EOFException();
            }
            c = (char)ci;
            if (state.capturing) {
                LoaderUtils.appendChar(state.capture, c);
            }
        }
        return c;
    }

    /**
     * Every character taken from the reader, whitespace included, is recorded while capturing, so
     * a replay reproduces the input exactly. Only newlines advance lineNumber; space, tab and
     * carriage return are skipped without counting.
     */
    private static int nextNonWhitespace(JsonScanner state, boolean allowEnd) throws IOException {
        int c;
        while ((c = state.reader.read()) != -1) {
            char cc = (char)c;
            if (state.capturing) {
                LoaderUtils.appendChar(state.capture, cc);
            }
            if (cc == '\n') {
                ++state.lineNumber;
                continue;
            }
            if (cc == ' ' || cc == '\t' || cc == '\r') continue;
            return cc;
        }
        if (allowEnd) {
            return -1;
        }
        throw new EOFException();
    }

    public static String readString(JsonScanner state) throws IOException {
        StringBuilder sb = LoaderUtils.scratchBuffer(state);
        LoaderUtils.readStringValue(state, sb);
        return sb.length() > 0 ? sb.toString() : "";
    }

    /**
     * Checks the container state, requires an opening quote after any whitespace, reads the body
     * raw, then marks an object value as done.
     */
    private static void readStringValue(JsonScanner state, Appendable dst) throws IOException {
        LoaderUtils.expectValueStart(state);
        char c = LoaderUtils.readChar(state, false);
        if (c != '\"') {
            throw new JsonSyntaxException(state, "not a string value");
        }
        LoaderUtils.readStringContent(state, dst);
        LoaderUtils.consumeSeparator(state);
    }

    /**
     * Valid only with the top in key state 1. Each key is preceded by a ',' (the injected one for
     * the first key), then a quoted name and ':'. On success the top becomes 2, so the next call
     * must handle a value.
     */
    private static void readObjectKey(JsonScanner state, Appendable dst) throws IOException {
        char c;
        byte stackState = LoaderUtils.peekStackTop(state);
        if (stackState != 1) {
            throw new JsonSyntaxException(state, "not in an object key");
        }
        if (LoaderUtils.readChar(state, false) != ',') {
            throw new JsonSyntaxException(state, "no key-value pair");
        }
        if (LoaderUtils.readChar(state, false) != '\"') {
            throw new JsonSyntaxException(state, "not a string object key");
        }
        LoaderUtils.readStringContent(state, dst);
        c = LoaderUtils.readChar(state, false);
        if (c != ':') {
            throw new JsonSyntaxException(state, "missing object value separator");
        }
        LoaderUtils.setStackTop(state, (byte)2);
    }

    /**
     * Reads raw characters after the opening quote up to an unescaped quote, which is consumed but
     * not appended. A backslash sets escape, so the next char is translated instead of ending the
     * string; e.g. a backslash followed by a quote appends a quote.
     */
    private static void readStringContent(JsonScanner state, Appendable dst) throws IOException {
        char c;
        boolean escape = false;
        while ((c = LoaderUtils.readChar(state, true)) != '\"' || escape) {
            if (escape) {
                switch (c) {
                    case '\"': {
                        dst.append('\"');
                        break;
                    }
                    case '\\': {
                        dst.append('\\');
                        break;
                    }
                    case '/': {
                        dst.append('/');
                        break;
                    }
                    case 'b': {
                        dst.append('\b');
                        break;
                    }
                    case 'f': {
                        dst.append('\f');
                        break;
                    }
                    case 'n': {
                        dst.append('\n');
                        break;
                    }
                    case 'r': {
                        dst.append('\r');
                        break;
                    }
                    case 't': {
                        dst.append('\t');
                        break;
                    }
                    case 'u': {
                        // Four hex digits, read left to right, form one UTF-16 code unit: 0041
                        // gives 0x0041.
                        dst.append((char)(LoaderUtils.readHexDigit(state) << 12 | LoaderUtils.readHexDigit(state) << 8 | LoaderUtils.readHexDigit(state) << 4 | LoaderUtils.readHexDigit(state)));
                        break;
                    }
                    default: {
                        throw new JsonSyntaxException(state, "invalid escaped char %s while trying to read a string key/value", LoaderUtils.describeChar(c));
                    }
                }
                escape = false;
                continue;
            }
            if (c == '\\') {
                escape = true;
                continue;
            }
            // Raw characters up to 0x1F, including newline and tab, are rejected inside strings;
            // they must appear as escapes.
            if (c <= '\u001f') {
                throw new JsonSyntaxException(state, "invalid control char %s while trying to read a string key/value", LoaderUtils.describeChar(c));
            }
            dst.append(c);
        }
    }

    /**
     * Accepts either case, so 'a' and 'A' both give 10; read raw, so whitespace inside an escape
     * fails.
     */
    private static int readHexDigit(JsonScanner state) throws IOException {
        char c = LoaderUtils.readChar(state, true);
        if (c >= '0' && c <= '9') {
            return c - '0';
        }
        if (c >= 'a' && c <= 'f') {
            return c - 'a' + 10;
        }
        if (c >= 'A' && c <= 'F') {
            return c - 'A' + 10;
        }
        throw new JsonSyntaxException(state, "invalid hex char %s while trying to parse a hex-encoded value", LoaderUtils.describeChar(c));
    }

    /**
     * Completes an object value by returning the top from 2 to 1. In an array (3) nothing changes,
     * because the next element's ',' comes from the input.
     */
    private static void consumeSeparator(JsonScanner state) {
        byte stackState = LoaderUtils.peekStackTop(state);
        if (stackState == 2) {
            LoaderUtils.setStackTop(state, (byte)1);
        }
    }

    /**
     * Skips whitespace and requires the given char; running out of input becomes a syntax error
     * naming EOF instead of a bare EOFException.
     */
    private static void expectChar(JsonScanner state, char expected) throws IOException {
        try {
            char token = LoaderUtils.readChar(state, false);
            if (token != expected) {
                throw new JsonSyntaxException(state, "expected " + expected + ", got " + token);
            }
        }
        catch (EOFException e) {
            throw new JsonSyntaxException(state, "expected " + expected + ", got EOF");
        }
    }

    /**
     * Each letter is matched with a raw read, so the first letter can come from the lookahead
     * slot, while whitespace inside the literal fails.
     */
    private static void expectLiteral(JsonScanner state, String name) throws IOException {
        int len = name.length();
        for (int i = 0; i < len; ++i) {
            char expected = name.charAt(i);
            char token = LoaderUtils.readChar(state, true);
            if (token == expected) continue;
            throw new JsonSyntaxException(state, "unexpected char %s", LoaderUtils.describeChar(token));
        }
    }

    /**
     * Printable ASCII is shown as is; anything else becomes \x plus unpadded lowercase hex, e.g. a
     * tab (9) becomes \x9.
     */
    private static String describeChar(char c) {
        return c >= ' ' && c <= '~' ? Character.toString(c) : "\\x" + Integer.toString(c & 0xFFFF, 16);
    }

    /**
     * Consumes '[' in value position and pushes array state 3; afterOpen then prepares the ','
     * that the first element needs.
     */
    public static void beginArray(JsonScanner state) throws IOException {
        LoaderUtils.expectValueStart(state);
        LoaderUtils.expectChar(state, '[');
        LoaderUtils.pushStackState(state, (byte)3);
        LoaderUtils.afterOpen(state);
    }

    /**
     * Valid only in key or array state. A ',' in the lookahead, read from input or injected by
     * afterOpen, means another key or element follows. Any other char, normally the closing
     * bracket, ends the caller's loop without being consumed.
     */
    public static boolean hasNextElement(JsonScanner state) throws IOException {
        byte stackState = LoaderUtils.peekStackTop(state);
        if (stackState != 1 && stackState != 3) {
            throw new JsonSyntaxException(state, "not in an array/object key");
        }
        return LoaderUtils.peekChar(state, false) == ',';
    }

    /**
     * Pops first, so the state check sees the array's own entry. It then requires ']' and
     * completes the enclosing object value, if there is one.
     */
    public static void endArray(JsonScanner state) throws IOException {
        byte stackState = LoaderUtils.popStackState(state);
        if (stackState != 3) {
            throw new JsonSyntaxException(state, "not in an array");
        }
        LoaderUtils.expectChar(state, ']');
        LoaderUtils.consumeSeparator(state);
    }

    // A non-empty container gets a synthetic ',' so every element is preceded by a separator.
    private static void afterOpen(JsonScanner state) throws IOException {
        // No lookahead may be pending here, or the injected ',' would displace an unread
        // character.
        if (state.lookahead1 != -1) {
            throw new IllegalStateException();
        }
        char c = (char)LoaderUtils.peekChar(state, false);
        // For "[1]" the slots become ',' and then '1', so the stream reads as ",1]". An empty "[]"
        // leaves ']' in lookahead1, and hasNextElement returns false.
        if (c != '}' && c != ']') {
            state.lookahead2 = state.lookahead1;
            state.lookahead1 = ',';
        }
    }

    /**
     * Like beginArray, but pushes key state 1; the first readName consumes the injected ','.
     */
    public static void beginObject(JsonScanner state) throws IOException {
        LoaderUtils.expectValueStart(state);
        LoaderUtils.expectChar(state, '{');
        LoaderUtils.pushStackState(state, (byte)1);
        LoaderUtils.afterOpen(state);
    }

    /**
     * Both key state 1 and value state 2 are accepted for the popped entry.
     */
    public static void endObject(JsonScanner state) throws IOException {
        byte stackState = LoaderUtils.popStackState(state);
        if (stackState != 1 && stackState != 2) {
            throw new JsonSyntaxException(state, "not in an object");
        }
        LoaderUtils.expectChar(state, '}');
        // After the outermost container closes, popStackState leaves an empty state 0 on top, and
        // there is no parent value to complete.
        if (LoaderUtils.peekStackTop(state) != 0) {
            LoaderUtils.consumeSeparator(state);
        }
    }

    /**
     * Discards the next value of any kind by reading it through the normal paths, recursing into
     * nested containers so the nesting limit and syntax checks still apply. Numbers go through
     * readDouble, which accepts every number form, and keys and strings are appended to
     * JsonScanner.DISCARD.
     */
    public static void skipValue(JsonScanner state) throws IOException {
        switch (LoaderUtils.peekToken(state)) {
            case BOOLEAN: {
                LoaderUtils.readBoolean(state);
                break;
            }
            case NULL: {
                LoaderUtils.readNull(state);
                break;
            }
            case STRING: {
                LoaderUtils.readStringValue(state, JsonScanner.DISCARD);
                break;
            }
            case NUMBER: {
                LoaderUtils.readDouble(state);
                break;
            }
            case OBJECT: {
                LoaderUtils.beginObject(state);
                while (LoaderUtils.hasNextElement(state)) {
                    LoaderUtils.readObjectKey(state, JsonScanner.DISCARD);
                    LoaderUtils.skipValue(state);
                }
                LoaderUtils.endObject(state);
                break;
            }
            case ARRAY: {
                LoaderUtils.beginArray(state);
                while (LoaderUtils.hasNextElement(state)) {
                    LoaderUtils.skipValue(state);
                }
                LoaderUtils.endArray(state);
            }
        }
    }

    /**
     * Classifies the next value from its first char without consuming anything. In an array the
     * lookahead must hold the element's ',' and the char after it decides. In an object value the
     * ':' is already gone, so lookahead1 itself decides. Literals are judged by their first letter
     * only; the rest is verified when read.
     */
    public static JsonToken peekToken(JsonScanner state) throws IOException {
        char c;
        byte stackState = LoaderUtils.peekStackTop(state);
        if (stackState != 3 && stackState != 2) {
            throw new JsonSyntaxException(state, "not in an array/object value");
        }
        c = (char)LoaderUtils.peekChar(state, false);
        if (stackState == 3) {
            if (c != ',') {
                throw new JsonSyntaxException(state, "no more array elements");
            }
            c = LoaderUtils.peekNextChar(state);
        }
        switch (c) {
            case '{': {
                return JsonToken.OBJECT;
            }
            case '[': {
                return JsonToken.ARRAY;
            }
            case '\"': {
                return JsonToken.STRING;
            }
            case 'f': 
            case 't': {
                return JsonToken.BOOLEAN;
            }
            case 'n': {
                return JsonToken.NULL;
            }
            case '-': 
            case '0': 
            case '1': 
            case '2': 
            case '3': 
            case '4': 
            case '5': 
            case '6': 
            case '7': 
            case '8': 
            case '9': {
                return JsonToken.NUMBER;
            }
        }
        throw new JsonSyntaxException(state, "unexpected char %s", LoaderUtils.describeChar(c));
    }

    public static Set<String> getNativeNames(VersionProfile profile) {
        return profile.nativeNames;
    }

    /**
     * Drops lookahead1 and moves lookahead2 forward, leaving the second slot empty.
     */
    private static void shiftLookahead(JsonScanner state) {
        state.lookahead1 = state.lookahead2;
        state.lookahead2 = -1;
    }

    /**
     * stack[stackTop] holds the state of the innermost open container.
     */
    private static byte peekStackTop(JsonScanner state) {
        return state.stack[state.stackTop];
    }

    private static void setStackTop(JsonScanner state, byte v) {
        state.stack[state.stackTop] = v;
    }

    /**
     * stackTop is advanced before the limit check, so index 63 is the deepest slot that can be
     * written.
     */
    public static void pushStackState(JsonScanner state, byte v) throws JsonSyntaxException {
        ++state.stackTop;
        if (state.stackTop >= 64) {
            throw new JsonSyntaxException(state, "nesting limit exceeded");
        }
        state.stack[state.stackTop] = v;
    }

    /**
     * When a pop reaches index 0, an empty state 0 is pushed at index 1: stackTop goes 1 to 0,
     * then back to 1 holding 0. At that depth the push cannot exceed the limit, so the wrap in
     * RuntimeException only satisfies the checked signature.
     */
    private static byte popStackState(JsonScanner state) {
        byte ret = state.stack[state.stackTop--];
        if (state.stackTop == 0) {
            try {
                LoaderUtils.pushStackState(state, (byte)0);
            }
            catch (JsonSyntaxException e) {
                throw new RuntimeException(e);
            }
        }
        return ret;
    }

    public static String getMainClass(VersionProfile profile) {
        return profile.mainClass;
    }

    /**
     * Only jar: URLs are copied. The entry's bytes go to a temp file marked for deletion at JVM
     * exit, and that file's URL is returned; other URLs come back unchanged. On an I/O failure the
     * temp file is removed if it was created, and the error is wrapped with the URL in the
     * message.
     */
    public static URL resolveJarUrl(URL url) {
        if (!url.getProtocol().equals("jar")) {
            return url;
        }
        Path tmp = null;
        try {
            tmp = Files.createTempFile("jar_cache", null);
            try (InputStream is = url.openStream()) {
                Files.copy(is, tmp, StandardCopyOption.REPLACE_EXISTING);
            }
            tmp.toFile().deleteOnExit();
            return tmp.toUri().toURL();
        }
        catch (IOException e) {
            try {
                if (tmp != null) {
                    Files.deleteIfExists(tmp);
                }
            }
            catch (IOException ignored) {}
            throw new RuntimeException("copying " + url + " failed.", e);
        }
    }

    /**
     * Hands out recorded characters first, at most the remaining count: with 5 recorded,
     * replayIndex 3 and len 10, it copies 2 and returns 2. Once drained, it puts the real reader
     * back into the scanner and delegates, so later reads bypass this object.
     */
    @Override
    public final int read(char[] cbuf, int off, int len) throws IOException {
        int bufLen = this.buffer.length();
        int live = bufLen - this.replayIndex;
        if (live == 0) {
            this.state.reader = this.source;
            return this.source.read(cbuf, off, len);
        }
        if (live < len) {
            len = live;
        }
        int tot = len;
        while (len-- > 0) {
            cbuf[off++] = this.buffer.charAt(this.replayIndex++);
        }
        return tot;
    }

    /**
     * Same switch-back rule as the bulk read, one char at a time.
     */
    @Override
    public final int read() throws IOException {
        if (this.replayIndex == this.buffer.length()) {
            this.state.reader = this.source;
            return this.source.read();
        }
        return this.buffer.charAt(this.replayIndex++);
    }

    /**
     * Closes the underlying source and sets the scanner's reader to this object.
     */
    @Override
    public final void close() throws IOException {
        this.source.close();
        this.state.reader = this;
    }

    /**
     * Ends recording without clearing the buffer, so a later resetMark still replays what was
     * captured up to this point.
     */
    public static void stopCapture(JsonScanner state) {
        if (state.capture != null) {
            state.capture.state.capturing = false;
        }
    }

    // Rewinds the scanner to the last mark; captured chars are replayed through this reader.
    public static void resetMark(JsonScanner state) {
        // Needs an earlier beginMark, because state.capture is used without a null check.
        LoaderUtils helper = state.capture;
        helper.state.capturing = false;
        // If a replay is already running, the original reader stays in source and the record
        // simply restarts from index 0.
        if (helper.state.reader != helper) {
            helper.source = helper.state.reader;
            helper.state.reader = helper;
        }
        helper.state.stackTop = helper.savedStackTop;
        helper.state.lineNumber = helper.savedLine;
        System.arraycopy(helper.savedStack, 0, helper.state.stack, 0, helper.savedStackTop + 1);
        // Both lookahead slots are emptied because their chars open the record and will be read
        // again.
        helper.state.lookahead1 = helper.state.lookahead2 = -1;
        helper.replayIndex = 0;
    }

    /**
     * Returns a buffer flipped for reading, with position 0 and limit equal to the byte count. The
     * starting capacity is 16384 bytes, or the stream's available() estimate if that is larger.
     */
    public static ByteBuffer readFully(URLConnection conn) {
        try (InputStream in = conn.getInputStream()) {
            ByteBuffer ret = ByteBuffer.allocate(Math.max(in.available(), 16384));
            int read;
            while ((read = in.read(ret.array(), ret.arrayOffset() + ret.position(), ret.remaining())) != -1) {
                ret.position(ret.position() + read);
                if (ret.hasRemaining()) continue;
                // buffer full: probe for more data before growing it
                if ((read = in.read()) == -1) break;
                // Capacity doubles, and the probe byte is appended after the old contents: a full
                // 16384-byte buffer becomes 32768 bytes holding 16385. If the probe hits end of
                // stream, the loop exits without growing the buffer.
                ByteBuffer orig = ret;
                orig.flip();
                ret = ByteBuffer.allocate(ret.capacity() << 1);
                ret.put(orig);
                ret.put((byte)read);
            }
            ret.flip();
            return ret;
        }
        catch (Throwable t) {
            // Any failure, checked I/O errors included, propagates unwrapped through rethrow.
            throw rethrow(t);
        }
    }

    public static Set<String> getExtractExcludes(VersionProfile profile) {
        return profile.extractExcludes;
    }

    /**
     * The jar name falls back to the profile id. The result is root/versions/name/name.jar, or
     * null when neither is set.
     */
    public static URL getJarUrl(VersionProfile profile) throws MalformedURLException {
        String jarName = profile.jar != null ? profile.jar : profile.id;
        return jarName != null ? profile.root.resolve("versions").resolve(jarName).resolve(jarName + ".jar").toUri().toURL() : null;
    }

    /**
     * A package that is already sealed accepts only a code source it is sealed for, and a null
     * codeSource is rejected. An unsealed package is rejected when the manifest would seal it: the
     * package's own entry is checked first, then the main attributes, and only a case-insensitive
     * "true" counts.
     */
    public static void checkSealed(Package p, Manifest prevMF, URL codeSource) {
        if (p.isSealed()) {
            if (codeSource != null && p.isSealed(codeSource)) {
                return;
            }
            throw new SecurityException("sealed package: " + p.getName());
        }
        if (prevMF != null) {
            Attributes attr = prevMF.getAttributes(p.getName());
            String sealedVal = null;
            if (attr != null) {
                sealedVal = attr.getValue(Attributes.Name.SEALED);
            }
            if (sealedVal == null && (attr = prevMF.getMainAttributes()) != null) {
                sealedVal = attr.getValue(Attributes.Name.SEALED);
            }
            if (sealedVal != null && sealedVal.equalsIgnoreCase("true")) {
                throw new SecurityException("sealed package: " + p.getName() + " (via manifest attribute)");
            }
        }
    }

    /**
     * With no filter installed, every name is allowed.
     */
    public static boolean isClassAllowed(LaunchClassLoader loader, String name) {
        return loader.filter == null || !loader.filter.isExcluded(name);
    }

    /**
     * putIfAbsent keeps the first origin registered for a URL; later ones for the same URL are
     * ignored.
     */
    public static void addCodeOrigin(LaunchClassLoader loader, URL url, CodeOrigin origin) {
        loader.origins.putIfAbsent(url, origin);
    }

    public static void setDomainMapper(LaunchClassLoader loader, DomainMapper domainMapper) {
        loader.domainMapper = domainMapper;
    }

    /**
     * Rejects a filter that would exclude the loader's own class name.
     */
    public static void setFilter(LaunchClassLoader loader, ClassFilter filter) {
        if (filter.isExcluded(loader.getClass().getName())) {
            throw new IllegalArgumentException();
        }
        loader.filter = filter;
    }

    /**
     * The unchecked cast to T, which call sites infer as an unchecked type, lets a checked
     * exception leave methods that do not declare it. Since it never returns, callers write throw
     * rethrow(t) only so the compiler sees the path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T)t;
    }

    /**
     * Builds a fresh mutable set from three fixed lists on each call; a name given more than once
     * is stored once.
     */
    public static Set<String> getIgnoredClassNames() {
        HashSet<String> excludes = new HashSet<String>();
        excludes.addAll(Arrays.asList("javax.annotation.Nullable", "javax.servlet.Servlet", "javax.servlet.ServletContext", "javax.jmdns.JmDNS", "com.fasterxml.jackson.databind.ObjectMapper", "org.lwjgl.opengles.GLContext", "org.slf4j.LoggerFactory", "Config", "org.apache.log4j.Priority", "javassist.ClassPath"));
        excludes.addAll(Arrays.asList("javax.persistence.MappedSuperclass", "javax.persistence.Inheritance", "javax.persistence.AttributeConverter"));
        excludes.addAll(Arrays.asList("com.fasterxml.jackson.core.type.TypeReference", "org.apache.kafka.clients.producer.Callback", "com.lmax.disruptor.EventTranslatorVararg", "com.lmax.disruptor.ExceptionHandler", "com.lmax.disruptor.EventFactory", "com.lmax.disruptor.EventTranslatorTwoArg", "org.jctools.queues.MessagePassingQueue$Consumer", "org.jctools.queues.MpscArrayQueue", "com.lmax.disruptor.SequenceReportingEventHandler", "com.lmax.disruptor.EventTranslator", "com.fasterxml.jackson.databind.ser.std.StdSerializer", "com.fasterxml.jackson.annotation.JsonIgnoreProperties", "com.fasterxml.jackson.databind.deser.std.StdDeserializer", "com.fasterxml.jackson.databind.module.SimpleModule", "com.fasterxml.jackson.databind.ObjectMapper", "com.fasterxml.jackson.annotation.JsonPropertyOrder", "com.fasterxml.jackson.databind.deser.std.StdScalarDeserializer", "com.fasterxml.jackson.dataformat.xml.JacksonXmlModule", "com.fasterxml.jackson.dataformat.xml.XmlMapper", "com.fasterxml.jackson.dataformat.yaml.YAMLMapper", "com.fasterxml.jackson.annotation.JsonRootName", "com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement", "com.fasterxml.jackson.annotation.JsonFilter", "com.fasterxml.jackson.databind.annotation.JsonDeserialize", "com.fasterxml.jackson.databind.ser.std.StdScalarSerializer", "com.fasterxml.jackson.dataformat.xml.util.DefaultXmlPrettyPrinter", "javax.mail.Authenticator", "javax.jms.MessageListener", "org.osgi.framework.BundleActivator", "com.beust.jcommander.IStringConverter"));
        return excludes;
    }

    // Reads a version profile and then each profile it inherits from.
    public static void loadProfile(VersionProfile profile, Path path) {
        Path profilePath = path;
        // visitedPaths.add returns false for a path already read, which ends the loop and reports
        // the chain as cyclic. The child file is read first, and id, jar and mainClass are filled
        // only while still null, so the nearest profile wins. Libraries from every file in the
        // chain are collected.
        while (profile.visitedPaths.add(profilePath)) {
            String parentName;
            try (JsonScanner scanner = new JsonScanner(profilePath)) {
                parentName = null;
                LoaderUtils.beginObject(scanner);
                fields: while (LoaderUtils.hasNextElement(scanner)) {
                    switch (LoaderUtils.readName(scanner)) {
                        case "id": {
                            if (profile.id == null) {
                                profile.id = LoaderUtils.readString(scanner);
                                continue fields;
                            }
                            LoaderUtils.skipValue(scanner);
                            continue fields;
                        }
                        case "inheritsFrom": {
                            // A later inheritsFrom key in the same file overwrites an earlier one.
                            parentName = LoaderUtils.readString(scanner);
                            continue fields;
                        }
                        case "jar": {
                            if (profile.jar == null) {
                                profile.jar = LoaderUtils.readString(scanner);
                                continue fields;
                            }
                            LoaderUtils.skipValue(scanner);
                            continue fields;
                        }
                        case "mainClass": {
                            if (profile.mainClass == null) {
                                profile.mainClass = LoaderUtils.readString(scanner);
                                continue fields;
                            }
                            LoaderUtils.skipValue(scanner);
                            continue fields;
                        }
                        case "libraries": {
                            LoaderUtils.beginArray(scanner);
                            while (LoaderUtils.hasNextElement(scanner)) {
                                LoaderUtils.parseLibrary(profile, scanner);
                            }
                            LoaderUtils.endArray(scanner);
                            continue fields;
                        }
                    }
                    // Only unrecognised keys reach this skip, because each handled case continues
                    // the labelled loop first.
                    LoaderUtils.skipValue(scanner);
                }
                LoaderUtils.endObject(scanner);
            }
            catch (Throwable t) {
                // Parse errors, including IOExceptions from the scanner, propagate unchecked
                // through rethrow.
                throw rethrow(t);
            }
            if (parentName == null) {
                return;
            }
            // Parent profiles live at root/versions/name/name.json.
            profilePath = profile.root.resolve("versions").resolve(parentName).resolve(parentName + ".json");
        }
        throw rethrow(new IOException("cyclic profile inheritance"));
    }

    /**
     * Reads one library entry and passes its name, allow flag, native suffix for this platform and
     * extract excludes to VersionProfile.addLibrary. Missing fields leave null, and allow defaults
     * to true.
     */
    private static void parseLibrary(VersionProfile profile, JsonScanner scanner) throws IOException {
        String name = null;
        boolean allow = true;
        String nativeSuffix = null;
        ArrayList<String> extractExcludes = null;
        LoaderUtils.beginObject(scanner);
        fields: while (LoaderUtils.hasNextElement(scanner)) {
            switch (LoaderUtils.readName(scanner)) {
                case "name": {
                    name = LoaderUtils.readString(scanner);
                    continue fields;
                }
                case "rules": {
                    boolean platformMatch;
                    // Once a rules array is present, the library is disallowed unless some rule
                    // applies. E.g. an allow rule followed by a disallow rule with os name P gives
                    // false on P and true elsewhere.
                    allow = false;
                    LoaderUtils.beginArray(scanner);
                    while (LoaderUtils.hasNextElement(scanner)) {
                        platformMatch = true;
                        boolean currentAllow = true;
                        LoaderUtils.beginObject(scanner);
                        ruleFields: while (LoaderUtils.hasNextElement(scanner)) {
                            switch (LoaderUtils.readName(scanner)) {
                                case "action": {
                                    // Any action other than "allow" counts as disallow.
                                    currentAllow = LoaderUtils.readString(scanner).equals("allow");
                                    continue ruleFields;
                                }
                                case "os": {
                                    LoaderUtils.beginObject(scanner);
                                    while (LoaderUtils.hasNextElement(scanner)) {
                                        if (LoaderUtils.readName(scanner).equals("name")) {
                                            // A rule without an os block applies on every
                                            // platform; an os name that differs from the current
                                            // platform keeps the rule from applying.
                                            if (!profile.environment.platformName.equals(LoaderUtils.readString(scanner))) {
                                                platformMatch = false;
                                            }
                                            continue;
                                        }
                                        LoaderUtils.skipValue(scanner);
                                    }
                                    LoaderUtils.endObject(scanner);
                                    continue ruleFields;
                                }
                            }
                            LoaderUtils.skipValue(scanner);
                        }
                        LoaderUtils.endObject(scanner);
                        // the last rule matching this platform decides
                        if (!platformMatch) continue;
                        allow = currentAllow;
                    }
                    LoaderUtils.endArray(scanner);
                    continue fields;
                }
                case "natives": {
                    LoaderUtils.beginObject(scanner);
                    while (LoaderUtils.hasNextElement(scanner)) {
                        // Only the entry keyed by the current platform name is kept as the native
                        // suffix.
                        if (LoaderUtils.readName(scanner).equals(profile.environment.platformName)) {
                            nativeSuffix = LoaderUtils.readString(scanner);
                            continue;
                        }
                        LoaderUtils.skipValue(scanner);
                    }
                    LoaderUtils.endObject(scanner);
                    continue fields;
                }
                case "extract": {
                    LoaderUtils.beginObject(scanner);
                    while (LoaderUtils.hasNextElement(scanner)) {
                        if (LoaderUtils.readName(scanner).equals("exclude")) {
                            // A second exclude list replaces the first.
                            extractExcludes = new ArrayList<String>();
                            LoaderUtils.beginArray(scanner);
                            while (LoaderUtils.hasNextElement(scanner)) {
                                extractExcludes.add(LoaderUtils.readString(scanner));
                            }
                            LoaderUtils.endArray(scanner);
                            continue;
                        }
                        LoaderUtils.skipValue(scanner);
                    }
                    LoaderUtils.endObject(scanner);
                    continue fields;
                }
            }
            LoaderUtils.skipValue(scanner);
        }
        LoaderUtils.endObject(scanner);
        VersionProfile.addLibrary(profile, name, allow, nativeSuffix, extractExcludes);
    }

    public static String classNotFoundMessage(String domain, String className) {
        return "can't find class " + LoaderUtils.formatPair(domain, className);
    }

    /**
     * Compares references, so the name is printed once only when both arguments are the same
     * String object; otherwise the output is "domain (className)".
     */
    public static String formatPair(String domain, String className) {
        return domain != className ? domain + " (" + className + ")" : domain;
    }

    /**
     * Builds the location suffix for syntax errors: the source name or "line", the 1-based line
     * number, then up to 16 stack states starting at index 1. E.g. sourceName a.json, lineNumber 4
     * and states 1 and 3 give " at a.json:5 (stack: obj-key array): "; deeper stacks end with "
     * ...".
     */
    public static String describeLocation(JsonScanner scanner) {
        StringBuilder sb = new StringBuilder(32);
        sb.append(" at ");
        if (scanner.sourceName != null) {
            sb.append(scanner.sourceName).append(':');
        } else {
            sb.append("line ");
        }
        sb.append(scanner.lineNumber + 1).append(" (stack:");
        if (scanner.stackTop == 0) {
            sb.append(" <nothing>");
        } else {
            int l = Math.min(scanner.stackTop, 16);
            for (int i = 1; i <= l; ++i) {
                switch (scanner.stack[i]) {
                    case 0: {
                        sb.append(" empty");
                        break;
                    }
                    case 1: {
                        sb.append(" obj-key");
                        break;
                    }
                    case 2: {
                        sb.append(" obj-val");
                        break;
                    }
                    case 3: {
                        sb.append(" array");
                        break;
                    }
                    default: {
                        sb.append(" unknown");
                    }
                }
            }
            if (l != scanner.stackTop) {
                sb.append(" ...");
            }
        }
        sb.append("): ");
        return sb.toString();
    }

    public static String getId(VersionProfile profile) {
        return profile.id;
    }

    /**
     * Checks the literal letter by letter, then completes an object value like any scalar.
     */
    public static void readNull(JsonScanner state) throws IOException {
        LoaderUtils.expectValueStart(state);
        LoaderUtils.expectLiteral(state, "null");
        LoaderUtils.consumeSeparator(state);
    }

    /**
     * Infers the OS from the platform's native library file name: System.mapLibraryName("x") gives
     * e.g. libx.so, and its lowercased extension "so" is matched against each OperatingSystem key.
     * No match gives Unknown.
     */
    public static OperatingSystem currentOperatingSystem() {
        String libFileName = System.mapLibraryName("x");
        String ext = libFileName.substring(libFileName.lastIndexOf('.') + 1).toLowerCase(Locale.ENGLISH);
        for (OperatingSystem e : OperatingSystem.values()) {
            if (!e.key.equals(ext)) continue;
            return e;
        }
        return OperatingSystem.Unknown;
    }
}
