package miteren;

public final class ConsoleAppender implements LogSink {
    private LogLevel stdoutLevel;
    private LogLevel stderrLevel;

    public ConsoleAppender(LogLevel stdoutLevel, LogLevel stderrLevel) {
        // stderr's level must not be below stdout's; a lower one throws.
        if (AsmUtil.isAtMost(stderrLevel, stdoutLevel)) {
            throw new IllegalArgumentException("stderr level needs to be higher than stdout");
        }
        this.stdoutLevel = stdoutLevel;
        this.stderrLevel = stderrLevel;
    }

    @Override
    public final boolean isLoggable(LogLevel level) {
        // Levels below stdoutLevel are dropped.
        return !AsmUtil.isAtMost(level, stdoutLevel);
    }

    @Override
    public final void log(long time, LogLevel level, NamedLogger owner, CharSequence message, CharSequence context, Throwable throwable) {
        CharSequence formatted = LogFormatter.format(time, level, owner, message, null, throwable);
        // Levels below stderrLevel print to stdout, the others to stderr. The context is never
        // passed to the formatter.
        if (AsmUtil.isAtMost(level, stderrLevel)) {
            System.out.print(formatted);
        } else {
            System.err.print(formatted);
        }
    }
}
