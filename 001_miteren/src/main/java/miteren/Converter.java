package miteren;

/** Reads and writes config values of one type. */
public interface Converter<T> {
	T parse(CharSequence text);

	CharSequence format(Object value);
}
