/*
 * Parses one JSON value from a string by recursive descent, with pos as the cursor shared by all
 * helpers; each helper advances it past what it consumed. value dispatches on the first
 * non-whitespace character, and error reports pos as the offset. A key repeated within an object
 * keeps its last value but its first position in the LinkedHashMap.
 */
package miteren;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the JSON text of a model: objects become maps in key order, arrays lists, numbers Doubles.
 * Malformed text gives an IOException.
 */
final class ModelJson {
    private final String text;
    private int pos;

    private ModelJson(String text) {
        this.text = text;
    }

    static Object parse(String text) throws IOException {
        ModelJson json = new ModelJson(text);
        Object value = json.value();
        // skip returns -1 only at the end of the text. For "1 x", the value stops at offset 1 and
        // this check throws trailing text at offset 2.
        if (json.skip() != -1) {
            throw json.error("trailing text");
        }
        return value;
    }

    private int skip() {
        while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
            pos++;
        }
        return pos < text.length() ? text.charAt(pos) : -1;
    }

    private IOException error(String what) {
        return new IOException(what + " at " + pos);
    }

    private void expect(char c) throws IOException {
        if (skip() != c) {
            throw error("expected '" + c + "'");
        }
        pos++;
    }

    private Object value() throws IOException {
        int c = skip();
        if (c == '{') {
            pos++;
            Map map = new LinkedHashMap();
            if (skip() == '}') {
                pos++;
                return map;
            }
            do {
                if (skip() != '"') {
                    throw error("expected a key");
                }
                String key = string();
                expect(':');
                map.put(key, value());
            } while (next('}'));
            return map;
        }
        if (c == '[') {
            pos++;
            List list = new ArrayList();
            if (skip() == ']') {
                pos++;
                return list;
            }
            do {
                list.add(value());
            } while (next(']'));
            return list;
        }
        if (c == '"') {
            return string();
        }
        // Literals match by prefix only. "[trueX]" yields TRUE and leaves X, which next then
        // rejects.
        if (text.startsWith("true", pos)) {
            pos += 4;
            return Boolean.TRUE;
        }
        if (text.startsWith("false", pos)) {
            pos += 5;
            return Boolean.FALSE;
        }
        if (text.startsWith("null", pos)) {
            pos += 4;
            return null;
        }
        int start = pos;
        // Takes the longest run of number characters and lets Double.valueOf judge it, so "1e5"
        // gives 100000.0. An empty run, as at an unknown word, also throws below.
        while (pos < text.length() && "+-.eE0123456789".indexOf(text.charAt(pos)) >= 0) {
            pos++;
        }
        try {
            return Double.valueOf(text.substring(start, pos));
        } catch (NumberFormatException e) {
            // The offset goes back to where the value began, so the message points at it.
            pos = start;
            throw error("unexpected value");
        }
    }

    /** After a member: true on ',', false on the closing bracket. */
    private boolean next(char close) throws IOException {
        int c = skip();
        // The character is consumed before the checks. On failure pos steps back so the offset
        // names that character; at the end of the text, c is -1 and matches neither.
        pos++;
        if (c == ',') {
            return true;
        }
        if (c != close) {
            pos--;
            throw error("expected ',' or '" + close + "'");
        }
        return false;
    }

    private String string() throws IOException {
        pos++;
        StringBuilder sb = new StringBuilder();
        while (pos < text.length()) {
            char c = text.charAt(pos++);
            if (c == '"') {
                return sb.toString();
            }
            // A backslash that is the last character is appended as a literal, and the loop then
            // ends in unterminated string.
            if (c == '\\' && pos < text.length()) {
                char e = text.charAt(pos++);
                switch (e) {
                case 'n': sb.append('\n'); break;
                case 't': sb.append('\t'); break;
                case 'r': sb.append('\r'); break;
                case 'b': sb.append('\b'); break;
                case 'f': sb.append('\f'); break;
                case 'u':
                    if (pos + 4 > text.length()) {
                        throw error("bad escape");
                    }
                    // Four hex digits become one UTF-16 unit; a non-hex digit makes
                    // Integer.parseInt throw NumberFormatException.
                    sb.append((char) Integer.parseInt(text.substring(pos, pos + 4), 16));
                    pos += 4;
                    break;
                // Any other escaped character, such as quote, backslash or slash, is appended as
                // itself.
                default: sb.append(e);
                }
            } else {
                sb.append(c);
            }
        }
        throw error("unterminated string");
    }
}
