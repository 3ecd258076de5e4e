/*
 * Integer codes for the outcome of a version check, running from not checked and pending, through
 * latest or outdated, to reply and network failures; logging subtracts one, so TIMEOUT (11)
 * appears as error 10.
 */
package miteren;

/** States of a version check; a failure is logged as "error (status - 1)". */
final class VersionStatus {
	public static final int NOT_CHECKED = 0;
	public static final int PENDING = 1;
	public static final int LATEST = 2;
	public static final int OUTDATED = 3;
	public static final int TRUNCATED = 4;
	public static final int MALFORMED = 5;
	public static final int BAD_SIGNATURE = 6;
	public static final int UNKNOWN_RESPONSE = 7;
	public static final int NO_RESULT = 8;
	public static final int UNKNOWN_HOST = 9;
	public static final int PORT_UNREACHABLE = 10;
	public static final int TIMEOUT = 11;
	public static final int FAILED = 12;

	private VersionStatus() {
	}
}
