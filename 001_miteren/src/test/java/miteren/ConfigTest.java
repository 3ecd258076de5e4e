/*
 * Checks how init reads, fills in and rewrites the user config file under the game directory
 * passed as --gameDir. start builds a fresh LaunchClassLoader over the project's class output,
 * makes it the current loader for the call, and runs init and getConfig by reflection. The config
 * object comes from that loader's own classes, so its fields are read reflectively through get.
 * Expected file contents come from the bundled miteren/config.ini, edited with replace. failure
 * unwraps the two exception layers between the reflective call and the LineParseException.
 */
package miteren;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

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
 * The config file, loaded as the launcher does it: FcBootstrap.init called by reflection on the
 * class defined by a fresh LaunchClassLoader (init refuses any other loader), with --gameDir.
 */
class ConfigTest {
    @TempDir
    Path dir;

    /** Runs init and returns FcBootstrap.getConfig() of that loader (its own ModConfig class). */
    private Object start() throws Exception {
        // The directory or jar holding FcBootstrap becomes the new loader's only URL, so the
        // loader defines the bootstrap classes a second time instead of reusing the test's copies
        // from the parent.
        URL classes = FcBootstrap.class.getProtectionDomain().getCodeSource().getLocation();
        LaunchClassLoader loader = new LaunchClassLoader(new URL[] {classes}, ConfigTest.class.getClassLoader());
        // As the launcher records the project's own classes: not transformed.
        LoaderUtils.addCodeOrigin(loader, classes, new CodeOrigin(classes, ClassProvider.UNTRANSFORMED));
        // The current loader is global state, so it is swapped only for the duration of init and
        // getConfig, and the finally restores it even when init throws.
        LaunchClassLoader previous = LaunchClassLoaders.getClassLoader();
        LaunchClassLoaders.set(loader);
        try {
            Class<?> boot = Class.forName("miteren.bootstrap.FcBootstrap", true, loader);
            // With this argument the user file resolves to dir/config/miteren.ini, the path
            // userFile builds, and each test gets a fresh temporary dir.
            boot.getMethod("init", LaunchArgs.class).invoke(null, new LaunchArgs(Arrays.asList("--gameDir", dir.toString())));
            return boot.getMethod("getConfig").invoke(null);
        } finally {
            LaunchClassLoaders.set(previous);
        }
    }

    private static Object get(Object owner, String field) throws Exception {
        // getField finds only public fields, which is why every config field these tests read has
        // to be public.
        return owner.getClass().getField(field).get(owner);
    }

    private Path userFile() {
        return dir.resolve("config").resolve("miteren.ini");
    }

    /**
     * Reads the bundled defaults from the test's class path as UTF-8 lines, the form that
     * Files.readAllLines returns, so the two lists compare directly.
     */
    private static List<String> defaults() throws Exception {
        List<String> lines = new ArrayList<String>();
        try (BufferedReader r = new BufferedReader(new InputStreamReader(
                ConfigTest.class.getClassLoader().getResourceAsStream("miteren/config.ini"), StandardCharsets.UTF_8))) {
            for (String s; (s = r.readLine()) != null;) {
                lines.add(s);
            }
        }
        return lines;
    }

    private static List<String> replace(List<String> lines, String from, String to) {
        List<String> res = new ArrayList<String>(lines);
        // Only the first matching line is replaced, and a missing line gives an index of -1, so
        // set throws IndexOutOfBoundsException instead of the test passing silently.
        res.set(res.indexOf(from), to);
        return res;
    }

    @Test
    void missingUserFileIsCreatedFromDefaults() throws Exception {
        Object config = start();
        assertEquals(defaults(), Files.readAllLines(userFile()));
        assertEquals(32, get(get(config, "transparentTweaks"), "renderDistance"));
        assertEquals(Boolean.FALSE, get(get(config, "debugOptions"), "assertionsOff"));
    }

    @Test
    void userValuesSurviveAndAnUnchangedFileIsLeftAlone() throws Exception {
        List<String> user = replace(defaults(), "renderDistance = 32", "renderDistance = 12");
        // The replacement holds line breaks, so this one list element is written as three lines:
        // the section header followed by two renderer entries.
        user = replace(user, "[worldrenderer updates]", "[worldrenderer updates]\nsome.Renderer = syncte\nother.Renderer = ignore");
        Files.createDirectories(userFile().getParent());
        Files.write(userFile(), user);
        FileTime old = FileTime.fromMillis(946684800000L);
        Files.setLastModifiedTime(userFile(), old);
        Object config = start();
        assertEquals(12, get(get(config, "transparentTweaks"), "renderDistance"));
        Map<?, ?> updates = (Map<?, ?>) get(config, "worldRendererConfigs");
        // The key order matches the file, so the map keeps insertion order. One value is compared
        // through String.valueOf because its type belongs to the other loader.
        assertEquals("[some.Renderer, other.Renderer]", updates.keySet().toString());
        assertEquals("syncte", String.valueOf(updates.get("some.Renderer")));
        assertEquals(old, Files.getLastModifiedTime(userFile()));
    }

    @Test
    void unknownKeysAreDroppedAndMissingOnesAdded() throws Exception {
        Files.createDirectories(userFile().getParent());
        // The user's comment line, the unknown key bogus and the unknown section [gone] are
        // expected to disappear. Only asyncCulling keeps the user's value, and every other key
        // falls back to its default.
        Files.write(userFile(), Arrays.asList("# mine", "[extra tweaks]", "asyncCulling = true", "bogus = 1", "[gone]", "x = y"));
        Object config = start();
        assertEquals(Boolean.TRUE, get(get(config, "extraTweaks"), "asyncCulling"));
        assertEquals(replace(defaults(), "asyncCulling = false", "asyncCulling = true"), Files.readAllLines(userFile()));
    }

    @Test
    void badLinesFailWithTheirLineNumber() throws Exception {
        Files.createDirectories(userFile().getParent());
        Files.write(userFile(), Arrays.asList("[transparent tweaks]", "", "renderDistance = far"));
        assertEquals("Line 3: ", failure().getMessage().substring(0, 8));
        Files.write(userFile(), Arrays.asList("[debug]", "assertionsOff = yes"));
        assertEquals("Line 2: ", failure().getMessage().substring(0, 8));
        // A key with no '=' also fails, and it reports the line of that key.
        Files.write(userFile(), Arrays.asList("[debug]", "assertionsOff"));
        assertEquals("Line 2: ", failure().getMessage().substring(0, 8));
    }

    /** The LineParseException that init aborted with. */
    private Throwable failure() {
        InvocationTargetException e = assertThrows(InvocationTargetException.class, this::start);
        // The reflective call wraps whatever init throws in an InvocationTargetException, and the
        // LineParseException sits one cause further down. The class is matched by name because it
        // was defined by the other loader.
        Throwable cause = e.getCause().getCause();
        assertTrue(cause.getClass().getName().equals("miteren.LineParseException"), String.valueOf(cause));
        return cause;
    }
}
