/*
 * Holds a mod's metadata and parses its version string into major, minor and patch numbers.
 */
package miteren;

import java.util.Set;

@SuppressWarnings("nls")
public final class ModDescriptor
{
    public final java.lang.String modId, name, versionString;
    public final int majorVersion, minorVersion;
    private int patchVersion;
    public final java.lang.String description;
    public final java.lang.String url;
    public final Set dependencies;
    public final java.lang.String credits;
    public final java.lang.String author;
    public final java.lang.String license;
    public final byte[] icon;
    /**
     * flags starts at 1 and loadCount at 0; the constructor sets neither.
     */
    private int flags = 1;
    public int loadCount = 0;

    public ModDescriptor(java.lang.String version, Set dependencies, java.lang.String name, byte[] icon, java.lang.String author, java.lang.String credits, java.lang.String url, java.lang.String description, java.lang.String license, java.lang.String versionString, java.lang.String modId)
    {
        // The first two dots split the version: "1.12.2" gives ver 1 and ver1 4, so major 1, minor
        // 12 and patch 2. Fewer than two dots throws StringIndexOutOfBoundsException, and a
        // non-numeric part such as "2-beta" throws NumberFormatException.
        int ver = version.indexOf('.');
        int ver1 = version.indexOf('.', ver + 1);

        this.majorVersion = Integer.parseInt(version.substring(0, ver));
        this.minorVersion = Integer.parseInt(version.substring(ver + 1, ver1));
        this.patchVersion = Integer.parseInt(version.substring(ver1 + 1));

        this.dependencies = dependencies;
        this.name = name;
        this.icon = icon;
        this.author = author;
        this.credits = credits;
        this.url = url;
        this.description = description;
        this.license = license;
        this.versionString = versionString;
        this.modId = modId;
    }
}
