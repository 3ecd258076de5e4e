package miteren;

public final class ConsoleAppender implements LogSink {
    private LogLevel stdoutLevel;
    private LogLevel stderrLevel;

    public ConsoleAppender(LogLevel stdoutLevel2, LogLevel stderrLevel2) {
        // stderr's level must not be below stdout's; a lower one throws.
        if (AsmUtil.isAtMost(stderrLevel2, stdoutLevel2)) {
            throw new IllegalArgumentException("stderr level needs to be higher than stdout");
        }
        stdoutLevel = stdoutLevel2;
        stderrLevel = stderrLevel2;
    }

    @Override
    public final boolean isLoggable(LogLevel level) {
        // Levels below stdoutLevel are dropped.
        return !AsmUtil.isAtMost(level, stdoutLevel);
    }

    @Override
    public final void log(long time, LogLevel level, Logger2 owner, CharSequence message, CharSequence prefix, Throwable throwable) {
        CharSequence formatted = LogFormatter.format(time, level, owner, message, null, throwable);
        // Levels below stderrLevel print to stdout, the others to stderr. The prefix is never
        // passed to the formatter.
        if (AsmUtil.isAtMost(level, stderrLevel)) {
            System.out.print(formatted);
        } else {
            System.err.print(formatted);
        }
    }
}
