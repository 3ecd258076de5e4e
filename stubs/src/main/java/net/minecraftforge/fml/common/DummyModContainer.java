// Stand-in for the modding platform's net.minecraftforge.fml.common.DummyModContainer: only the members miteren calls.
package net.minecraftforge.fml.common;

import java.io.File;
import java.security.cert.Certificate;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import com.google.common.eventbus.EventBus;

import net.minecraftforge.fml.common.versioning.ArtifactVersion;

public class DummyModContainer {
    private final ModMetadata md;

    public DummyModContainer(ModMetadata md) {
        this.md = md;
    }

    public ModMetadata getMetadata() {
        return this.md;
    }

    public Object getMod() {
        return null;
    }

    public Set<ArtifactVersion> getRequirements() {
        return Collections.emptySet();
    }

    public List<ArtifactVersion> getDependencies() {
        return Collections.emptyList();
    }

    public boolean matches(Object mod) {
        return false;
    }

    public File getSource() {
        return null;
    }

    public Certificate getSigningCertificate() {
        return null;
    }

    public boolean registerBus(EventBus bus, LoadController controller) {
        return false;
    }
}
