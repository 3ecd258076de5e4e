package miteren;

/**
 * Gate of the threaded render path: true when Java assertions are disabled for this class, as in
 * production.
 */
final class ClientFlags {
    static final boolean assertionsOff = !ClientFlags.class.desiredAssertionStatus();
}
