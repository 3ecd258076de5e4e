/*
 * Builds one log entry: a header with the time as hour:minute:second, level name, logger name and
 * message, then, when given, the context text and the error's full stack trace after a line
 * separator.
 */
package miteren;

import java.io.PrintWriter;
import java.io.StringWriter;

final class LogFormatter {
    public static final LogFormatter INSTANCE = new LogFormatter();

    public LogFormatter() {}

    public static CharSequence format(long time, LogLevel level, NamedLogger logger, CharSequence msg, CharSequence context, Throwable error) {
        String base = String.format("[%tT] [%s] [%s]: %s%n", time, level.name(), logger.getName(), msg);

        // Returns the plain header String when nothing is appended, otherwise a StringBuilder.
        if (context == null && error == null)
            return base;

        StringBuilder sb = new StringBuilder(base);

        sb.append(System.lineSeparator());

        if (context != null) {
            sb.append(context);

            if (error != null)
                sb.append(System.lineSeparator());
        }

        if (error != null) {
            StringWriter sw = new StringWriter(0x200);
            try (PrintWriter pw = new PrintWriter(sw, false)) {
                error.printStackTrace(pw);
            }
            sb.append(sw.getBuffer());
        }

        return sb;
    }
}
