/*
 * Compile-time switches; DEBUG is a constant false, so branches that need it to be true never run.
 */
package miteren;

/**
 * Build switches.
 */
final class BuildFlags {
    public static final boolean DEBUG = false;
}
