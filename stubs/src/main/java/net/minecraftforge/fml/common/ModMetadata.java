// Stand-in for the modding platform's net.minecraftforge.fml.common.ModMetadata: only the members miteren calls.
package net.minecraftforge.fml.common;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraftforge.fml.common.versioning.ArtifactVersion;

public class ModMetadata {
    public String modId;
    public String name;
    public String version;
    public Set<ArtifactVersion> requiredMods = new HashSet<ArtifactVersion>();
    public List<ArtifactVersion> dependencies = new ArrayList<ArtifactVersion>();
}
