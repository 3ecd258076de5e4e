package miteren;

final class VersionResponse {
	public final int first;
	public final int second;

	public VersionResponse(int version) {
		this.first = 0;
		this.second = version;
	}

	/**
	 * The byte parameter only selects this overload; its value is unused.
	 */
	public VersionResponse(int protocol, byte ignored) {
		this.first = protocol;
		this.second = 0;
	}
}
