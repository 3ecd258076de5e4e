/*
 * Tests how LoaderUtils loads a VersionProfile from JSON. The cases are a child profile merged
 * over the parent named by inheritsFrom, library rules and natives for a fixed Linux environment,
 * syntax errors reported with file, line and parser stack, and cyclic inheritance being refused.
 * Each profile is written as versions/<id>/<id>.json under a per-test temporary root, which is
 * where parent ids are looked up.
 */
package miteren.launch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class VersionProfileTest {
    @TempDir
    Path root;

    private Path write(String id, String json) throws IOException {
        Path p = root.resolve("versions").resolve(id).resolve(id + ".json");
        Files.createDirectories(p.getParent());
        Files.write(p, json.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
        return p;
    }

    private VersionProfile load(Path p) {
        VersionProfile profile = new VersionProfile(root);
        // Fixing the environment to Linux keeps OS rules and native classifiers independent of the
        // host running the test.
        profile.environment = OperatingSystem.Linux;
        LoaderUtils.loadProfile(profile, p);
        return profile;
    }

    @Test
    void childInheritsParent() throws IOException {
        // 'skip' holds one of each JSON value kind, including an exponent, escapes and nesting,
        // and the test expects it to be parsed and ignored. On Linux the OSX-only bridge drops
        // out, as does gone (allowed, then disallowed for Linux, so the later rule wins); lwjgl
        // stays, and lwjgl-platform yields only a native name and an extract exclude.
        write("1.12.2", "{'id': '1.12.2', 'jar': '1.12.2', 'mainClass': 'net.minecraft.client.main.Main',\n"
                + " 'skip': [1, -2.5e3, 0.05, true, false, null, {'a': ['x\\u0041\\'\\n']}],\n"
                + " 'libraries': [\n"
                + "  {'name': 'com.mojang:patchy:1.1', 'downloads': {'size': 1234}},\n"
                + "  {'name': 'ca.weblite:java-objc-bridge:1.0.0', 'rules': [{'action': 'allow', 'os': {'name': 'osx'}}]},\n"
                + "  {'name': 'a.b:gone:1', 'rules': [{'action': 'allow'}, {'action': 'disallow', 'os': {'name': 'linux'}}]},\n"
                + "  {'name': 'org.lwjgl.lwjgl:lwjgl:2.9.4', 'rules': [{'action': 'allow'}]},\n"
                + "  {'name': 'org.lwjgl.lwjgl:lwjgl-platform:2.9.4', 'natives': {'linux': 'natives-linux', 'windows': 'natives-windows'},\n"
                + "   'extract': {'exclude': ['META-INF/']}}\n"
                + " ]}\n");
        // The child overrides mainClass and lists forge and an older patchy; the parent's patchy
        // 1.1 must give way to the child's 1.0.
        Path child = write("child", "{\n  'id': 'child', 'inheritsFrom': '1.12.2', 'mainClass': 'net.minecraft.launchwrapper.Launch',\n"
                + "  'libraries': [{'name': 'net.minecraftforge:forge:1.12.2-14.23.5.2768'}, {'name': 'com.mojang:patchy:1.0'}]\n}");
        VersionProfile p = load(child);
        assertEquals("child", LoaderUtils.getId(p));
        assertEquals("net.minecraft.launchwrapper.Launch", LoaderUtils.getMainClass(p));
        // The jar URL comes from the parent's 'jar' field and resolves as
        // versions/<jar>/<jar>.jar.
        assertEquals(root.resolve("versions/1.12.2/1.12.2.jar").toUri().toURL(), LoaderUtils.getJarUrl(p));
        Path libs = root.resolve("libraries");
        // The child's libraries come first, then whatever survives from the parent. Paths follow
        // the Maven layout: com.mojang:patchy:1.0 becomes com/mojang/patchy/1.0/patchy-1.0.jar.
        assertEquals(Arrays.asList(libs.resolve("net/minecraftforge/forge/1.12.2-14.23.5.2768/forge-1.12.2-14.23.5.2768.jar"),
                libs.resolve("com/mojang/patchy/1.0/patchy-1.0.jar"), libs.resolve("org/lwjgl/lwjgl/lwjgl/2.9.4/lwjgl-2.9.4.jar")),
                new ArrayList<Path>(p.libraries.values()));
        // The native name is the library coordinates with the Linux classifier appended.
        assertEquals(Collections.singleton("org.lwjgl.lwjgl:lwjgl-platform:2.9.4:natives-linux"), LoaderUtils.getNativeNames(p));
        assertEquals(Collections.singleton("META-INF/"), LoaderUtils.getExtractExcludes(p));
    }

    @Test
    void malformedFileNamesFileAndLine() throws IOException {
        Path bad = write("bad", "{\n  'id' 'x'\n}");
        JsonSyntaxException e = assertThrows(JsonSyntaxException.class, () -> load(bad));
        assertTrue(e.getMessage().contains(bad + ":2 (stack: obj-key): missing object value separator"), e.getMessage());
    }

    @Test
    void cyclicInheritanceIsRefused() throws IOException {
        write("b", "{'inheritsFrom': 'a'}");
        Path a = write("a", "{'inheritsFrom': 'b'}");
        // a and b name each other as parents; loading a must fail with this message rather than
        // follow the chain.
        assertEquals("cyclic profile inheritance", assertThrows(IOException.class, () -> load(a)).getMessage());
    }
}
