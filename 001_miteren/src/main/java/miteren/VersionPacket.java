package miteren;

import java.util.Set;

/** Content of one version-check request. */
final class VersionPacket {
	public int nonce;
	public int versionMajor;
	public int versionMinor;
	public Set options;
	public String versionText;
	public byte[] jarHash;
	public String osName;
	public String osVersion;
	public String osArch;
	public String javaVersion;
	public String extraInfo1;
	public String extraInfo2;
	public String extraInfo3;

	/**
	 * The mod version's first number is the major; its second and third number, one byte each, make
	 * the minor, so "2.0.27" is major 2, minor 0x001b and versions keep their order. The game version
	 * is sent as the dotted versionText.
	 */
	public VersionPacket(String modVersion, Set options, String mcVersion, byte[] jarHash, String osName, String osVersion,
			String osArch, String javaVersion, String extraInfo1, String extraInfo2, String extraInfo3) {
		String[] parts = modVersion.split("\\.");
		this.versionMajor = Integer.parseInt(parts[0]);
		this.versionMinor = (parts.length > 1 ? Integer.parseInt(parts[1]) << 8 : 0)
				| (parts.length > 2 ? Integer.parseInt(parts[2]) : 0);
		this.options = options;
		this.versionText = mcVersion;
		this.jarHash = jarHash;
		this.osName = osName;
		this.osVersion = osVersion;
		this.osArch = osArch;
		this.javaVersion = javaVersion;
		this.extraInfo1 = extraInfo1;
		this.extraInfo2 = extraInfo2;
		this.extraInfo3 = extraInfo3;
	}
}
