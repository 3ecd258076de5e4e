package miteren;

final class VersionResponse {
	public final int status;
	public final int nonce;

	public VersionResponse(int version) {
		this.status = 0;
		this.nonce = version;
	}

	/**
	 * The byte parameter only selects this overload; its value is unused.
	 */
	public VersionResponse(int protocol, byte ignored) {
		this.status = protocol;
		this.nonce = 0;
	}
}
