// Stand-in for the modding platform's net.minecraftforge.fml.relauncher.CoreModManager: the coremod handling.
// The coremods named in the system property fml.coreMods.load (comma-separated) are created through the
// class loader; each registers its own transformers there.
package net.minecraftforge.fml.relauncher;

import java.io.File;

import net.minecraft.launchwrapper.LaunchClassLoader;
import net.minecraftforge.fml.common.launcher.FMLTweaker;

public class CoreModManager {
    public static void handleLaunch(File mcDir, LaunchClassLoader classLoader, FMLTweaker tweaker) {
        for (String name : System.getProperty("fml.coreMods.load", "").split(",")) {
            if (name.isEmpty()) {
                continue;
            }
            try {
                Class.forName(name, true, classLoader).newInstance();
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Unable to load coremod " + name, e);
            }
        }
    }
}
