// Stand-in for the modding platform's net.minecraftforge.fml.common.launcher.FMLTweaker: the platform's tweaker,
// which hands the launch to the coremod handling and names the game's main as the launch target.
package net.minecraftforge.fml.common.launcher;

import java.io.File;
import java.util.List;

import net.minecraft.launchwrapper.ITweaker;
import net.minecraft.launchwrapper.LaunchClassLoader;
import net.minecraftforge.fml.relauncher.CoreModManager;

public class FMLTweaker implements ITweaker {
    private List<String> args;
    private File gameDir;

    @Override
    public void acceptOptions(List<String> args, File gameDir, File assetsDir, String profile) {
        this.args = args;
        this.gameDir = gameDir;
    }

    @Override
    public void injectIntoClassLoader(LaunchClassLoader classLoader) {
        CoreModManager.handleLaunch(this.gameDir, classLoader, this);
    }

    @Override
    public String getLaunchTarget() {
        return "net.minecraft.client.main.Main";
    }

    @Override
    public String[] getLaunchArguments() {
        return this.args.toArray(new String[0]);
    }
}
