// Stand-in for the modding platform's net.minecraftforge.fml.common.versioning.ArtifactVersion: only the members miteren calls.
package net.minecraftforge.fml.common.versioning;

public interface ArtifactVersion {
}
