/*
 * An immutable pair of status and nonce; each constructor sets one of them and leaves the other at
 * zero.
 */
package miteren;

final class VersionResponse {
	public final int status;
	public final int nonce;

	public VersionResponse(int nonce) {
		this.status = 0;
		this.nonce = nonce;
	}

	public VersionResponse(int status, byte ignored) {
		this.status = status;
		this.nonce = 0;
	}
}
