/*
 * Tests Main's path from command-line arguments to a working class loader. readProfile finds the
 * version profile under the root that the arguments name, and mainClass picks the class to start.
 * createLoader builds a LaunchClassLoader over the profile's libraries, its game jar and extra
 * URLs, and extractNatives unpacks the native jars into a folder. Fixtures are written into a
 * per-test temporary folder; the JSON text uses single quotes, which write turns into double
 * quotes.
 */
package miteren.launch;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MainTest {
    @TempDir
    Path root;

    private void write(Path p, String text) throws IOException {
        Files.createDirectories(p.getParent());
        // Every single quote becomes a double quote, so fixtures can be written as JSON without
        // escapes but cannot hold a literal apostrophe.
        Files.write(p, text.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
    }

    private void jar(Path p, String entry, byte[] bytes) throws IOException {
        Files.createDirectories(p.getParent());
        try (OutputStream os = Files.newOutputStream(p); JarOutputStream out = new JarOutputStream(os)) {
            out.putNextEntry(new JarEntry(entry));
            out.write(bytes);
        }
    }

    @Test
    void argumentsNameProfileAndRoot() throws IOException {
        write(root.resolve("versions/x/x.json"), "{'id': 'x', 'mainClass': 'miteren.launch.Main'}");
        // --gameDir says "elsewhere", yet the expected root is the parent of --assetsDir, so the
        // assets folder decides the root when both are given.
        VersionProfile p = Main.readProfile(Arrays.asList("--username", "u", "--version", "x", "--gameDir", "elsewhere", "--assetsDir", root.resolve("assets").toString()));
        assertEquals(root, p.root);
        assertEquals("x", LoaderUtils.getId(p));
        // A profile naming the launcher itself starts launchwrapper's Launch instead.
        assertEquals(Main.LAUNCH_MAIN, Main.mainClass(p));
        // The --gameDir=game form is accepted too, and without --assetsDir that folder is the
        // root.
        assertEquals(Paths.get("game"), Main.rootDir(Arrays.asList("--version", "x", "--gameDir=game")));
        // A flag with no value and no --gameDir falls back to the current directory ".".
        assertEquals(Paths.get("."), Main.rootDir(Collections.singletonList("--version")));
        p.mainClass = "net.minecraft.client.main.Main";
        assertEquals("net.minecraft.client.main.Main", Main.mainClass(p));
    }

    @Test
    void loaderTellsProviderPerSource() throws Exception {
        // Three libraries: lib is plain, gone has an empty rules list, and nat has a natives entry
        // for all three systems, so classifier n applies on any host and names nat-1-n.jar.
        write(root.resolve("versions/x/x.json"), "{'id': 'x', 'libraries': [{'name': 'a.b:lib:1'},\n"
                + " {'name': 'a.b:gone:1', 'rules': []}, {'name': 'a.b:nat:1', 'natives': {'linux': 'n', 'windows': 'n', 'osx': 'n'}}]}");
        jar(root.resolve("libraries/a/b/lib/1/lib-1.jar"), "lib/L.class", LaunchClassLoaderTest.classBytes("lib/L"));
        jar(root.resolve("versions/x/x.jar"), "game/G.class", LaunchClassLoaderTest.classBytes("game/G"));
        jar(root.resolve("libraries/a/b/nat/1/nat-1-n.jar"), "META-INF/x.so", new byte[1]);
        Path own = root.resolve("own");
        Files.createDirectories(own.resolve("mod"));
        Files.write(own.resolve("mod/M.class"), LaunchClassLoaderTest.classBytes("mod/M"));
        VersionProfile p = Main.readProfile(Arrays.asList("--version", "x", "--gameDir", root.toString()));
        // own is an extra directory URL given beside the profile's jars.
        LaunchClassLoader loader = Main.createLoader(p, Collections.singletonList(own.toUri().toURL()));
        Map<String, ClassProvider> seen = new LinkedHashMap<String, ClassProvider>();
        loader.addTransformer(new ClassTransformer() {
            public String remapClass(String name) {
                return name;
            }

            public String unmapClass(String name) {
                return name;
            }

            public ByteBuffer transform(String transformedName, String name, ByteBuffer buffer, ClassProvider provider) {
                seen.put(name, provider);
                // Records each name's provider and returns the bytes unchanged.
                return buffer;
            }
        });
        for (String name : Arrays.asList("lib.L", "game.G", "mod.M")) {
            assertEquals(loader, loader.loadClass(name).getClassLoader());
        }
        // Library jars report SECONDARY, the game jar PRIMARY and the extra directory
        // UNTRANSFORMED, which still reaches the transformer; the LinkedHashMap keeps load order.
        assertEquals("{lib.L=SECONDARY, game.G=PRIMARY, mod.M=UNTRANSFORMED}", seen.toString());
        // Expects three URLs: lib's jar, the game jar and own; neither gone nor the native jar is
        // among them.
        assertEquals(3, loader.getURLs().length);
        // Native jars are not on the class path; their entries are unpacked less the excludes.
        Path natives = Files.createDirectories(root.resolve("natives"));
        // The exclude set can be changed in place and holds prefixes: with META-INF/ in it nothing
        // is unpacked, not even the directory, so the natives folder stays empty.
        LoaderUtils.getExtractExcludes(p).add("META-INF/");
        Main.extractNatives(p, natives);
        assertEquals(0, natives.toFile().list().length);
        LoaderUtils.getExtractExcludes(p).clear();
        Main.extractNatives(p, natives);
        // After the excludes are cleared, the one-byte entry is unpacked under its own path.
        assertEquals(1, Files.size(natives.resolve("META-INF/x.so")));
        URL jarUrl = root.resolve("versions/x/x.jar").toUri().toURL();
        assertEquals(jarUrl, loader.loadClass("game.G").getProtectionDomain().getCodeSource().getLocation());
    }
}
