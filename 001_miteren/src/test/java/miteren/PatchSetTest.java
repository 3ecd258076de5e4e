package miteren;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import miteren.bootstrap.FcBootstrap;
import miteren.launch.ClassProvider;
import miteren.launch.CodeOrigin;
import miteren.launch.LaunchArgs;
import miteren.launch.LaunchClassLoader;
import miteren.launch.LaunchClassLoaders;
import miteren.launch.LoaderUtils;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The patch sets as FcBootstrap.init registers them, in a loader built the way the launcher builds
 * it: a game class named by a plain rule is changed when it is loaded.
 */
class PatchSetTest {
    static final String STORAGE = "net/minecraft/world/chunk/storage/ExtendedBlockStorage.class";

    @TempDir
    Path dir;

    @Test
    void registeredPatchSetsRedirectTheSectionContainer() throws Exception {
        URL classes = FcBootstrap.class.getProtectionDomain().getCodeSource().getLocation();
        // The game class comes from a game jar of its own, ahead of the project's classes.
        Path game = dir.resolve("game");
        Files.createDirectories(game.resolve(STORAGE).getParent());
        // Read from the stand-ins themselves: the tests' own transformed-form double stands first on the class path.
        URL stubs = net.minecraft.world.chunk.NibbleArray.class.getProtectionDomain().getCodeSource().getLocation();
        try (java.net.URLClassLoader stand = new java.net.URLClassLoader(new URL[] {stubs}, null);
                InputStream in = stand.getResourceAsStream(STORAGE)) {
            Files.write(game.resolve(STORAGE), AsmUtil.readFully(in));
        }
        LaunchClassLoader loader = new LaunchClassLoader(new URL[] {game.toUri().toURL(), classes}, PatchSetTest.class.getClassLoader());
        LoaderUtils.cacheResource(loader, classes, new CodeOrigin(classes, ClassProvider.UNTRANSFORMED));
        LaunchClassLoader previous = LaunchClassLoaders.get();
        LaunchClassLoaders.set(loader);
        try {
            Class<?> boot = Class.forName("miteren.bootstrap.FcBootstrap", true, loader);
            boot.getMethod("init", LaunchArgs.class).invoke(null, new LaunchArgs(Arrays.asList("--gameDir", dir.toString())));
            Class<?> storage = Class.forName("net.minecraft.world.chunk.storage.ExtendedBlockStorage", true, loader);
            Object section = storage.getConstructor(int.class, boolean.class).newInstance(0, true);
            // CoreHooks.createBlockStateContainer(this) made the container
            Object container = storage.getMethod("func_186049_g").invoke(section);
            assertEquals("miteren.BlockStateStorage", container.getClass().getName());
            assertEquals(loader, container.getClass().getClassLoader());
        } finally {
            LaunchClassLoaders.set(previous);
        }
    }
}
