/*
 * Converts Flag constants to and from text without regard to case: parsing upper-cases with
 * English rules, and formatting lower-cases the constant name.
 */
package miteren;

import java.util.Locale;

final class EnumStringConverter implements Converter<Flag> {
    @Override
    public final Flag parse(CharSequence str) {
        return Flag.valueOf(str.toString().toUpperCase(Locale.ENGLISH));
    }

    @Override
    public final CharSequence format(Object instance) {
        return (((Flag) instance)).name().toLowerCase(Locale.ENGLISH);
    }
}
