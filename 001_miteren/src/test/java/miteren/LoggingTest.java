/*
 * Checks the log helpers with both console streams swapped for buffers. Info and warn lines land
 * on stdout as "[hh:mm:ss] [LEVEL] [name]: message". An error with an exception lands only on
 * stderr, followed by a blank line and the stack trace. A second test checks that the debug sink
 * refuses DEBUG and that a console appender built with its levels in the wrong order is rejected.
 */
package miteren;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

/** Holder log members through Logs' console sink and LogFormatter. */
class LoggingTest {

    @Test
    void messageIsFormattedAndErrorsGoToStderr() {
        PrintStream out = System.out;
        PrintStream err = System.err;
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        ByteArrayOutputStream e = new ByteArrayOutputStream();
        System.setOut(new PrintStream(o, true));
        System.setErr(new PrintStream(e, true));
        // The patterns use the platform line separator, so they match on any operating system.
        String nl = System.lineSeparator();
        try {
            NamedLogger log = new NamedString("Test");
            AsmUtil.logInfo(log, "loaded %d files", 3);
            AsmUtil.logWarn(log, "slow");
            assertTrue(o.toString().matches("\\[\\d\\d:\\d\\d:\\d\\d\\] \\[INFO\\] \\[Test\\]: loaded 3 files" + nl
                    + "\\[\\d\\d:\\d\\d:\\d\\d\\] \\[WARN\\] \\[Test\\]: slow" + nl), o.toString());
            assertEquals("", e.toString());
            // Cleared so the next check sees only what the error call printed.
            o.reset();
            AsmUtil.logError(log, "failed", new IllegalStateException("boom"));
            assertEquals("", o.toString());
            assertTrue(e.toString().matches("(?s)\\[[\\d:]{8}\\] \\[ERROR\\] \\[Test\\]: failed" + nl + nl
                    + "java.lang.IllegalStateException: boom" + nl + "\\s+at .*"), e.toString());
        } finally {
            System.setOut(out);
            System.setErr(err);
        }
    }

    @Test
    void levelsBelowStdoutAreDroppedAndInvertedLevelsRefused() {
        assertFalse(Logs.debugLog.isLoggable(LogLevel.DEBUG));
        // ERROR passed before INFO is the inverted order that the constructor throws on.
        assertThrows(IllegalArgumentException.class, () -> new ConsoleAppender(LogLevel.ERROR, LogLevel.INFO));
    }
}
