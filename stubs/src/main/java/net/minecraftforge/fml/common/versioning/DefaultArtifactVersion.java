// Stand-in for the modding platform's net.minecraftforge.fml.common.versioning.DefaultArtifactVersion: only the members miteren calls.
package net.minecraftforge.fml.common.versioning;

public class DefaultArtifactVersion implements ArtifactVersion {
    private final String label;
    private final VersionRange range;

    public DefaultArtifactVersion(String label, VersionRange range) {
        this.label = label;
        this.range = range;
    }
}
