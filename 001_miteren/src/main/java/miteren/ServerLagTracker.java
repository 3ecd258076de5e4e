package miteren;

/**
 * State of the server lag reports: the minimum time between two reports (negative turns them off),
 * the time of the last report, and the lag and skipped ticks summed since.
 */
final class ServerLagTracker {
    static final boolean $assertionsOff = !ServerLagTracker.class.desiredAssertionStatus();

    static long reportInterval = 0L;

    static long lastReport;

    static long lagNanos;

    static int skippedTicks;
}
