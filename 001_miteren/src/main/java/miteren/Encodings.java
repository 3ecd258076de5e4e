/*
 * Holds the UTF-8 Charset, looked up once at class load.
 */
package miteren;

import java.nio.charset.Charset;

public class Encodings {
	public static final Charset UTF8;
	static {
		Encodings.class.desiredAssertionStatus();
		UTF8 = Charset.forName("UTF-8");
	}
}
