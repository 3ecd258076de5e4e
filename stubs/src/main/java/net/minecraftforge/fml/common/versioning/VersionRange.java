// Stand-in for the modding platform's net.minecraftforge.fml.common.versioning.VersionRange: only the members miteren calls.
package net.minecraftforge.fml.common.versioning;

public class VersionRange {
    private final String spec;

    private VersionRange(String spec) {
        this.spec = spec;
    }

    public static VersionRange createFromVersionSpec(String spec) throws InvalidVersionSpecificationException {
        if (spec == null) {
            return null;
        }
        return new VersionRange(spec);
    }
}
