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

	public VersionPacket(String modVersion, Set options, String mcVersion, byte[] jarHash, String osName, String osVersion,
			String osArch, String javaVersion, String extraInfo1, String extraInfo2, String extraInfo3) {
		throw new UnsupportedOperationException("not written yet");
	}
}
