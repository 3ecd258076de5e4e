/*
 * A three-state setting, TRUE, FALSE or AUTO, with a shared string converter.
 */
package miteren;

public enum Flag {
	TRUE,
	FALSE,
	AUTO;

	public static final Converter<Flag> parser = new EnumStringConverter();
}
