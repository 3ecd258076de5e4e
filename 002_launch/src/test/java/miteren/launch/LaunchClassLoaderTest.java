/*
 * Tests LaunchClassLoader on hand-made class files written into a per-test temporary folder or
 * jar. The tests cover a transformer that renames and replaces classes, name filters, sealed
 * packages and signed jars. classBytes writes the smallest valid class file for a given name, and
 * MainTest reuses it as a fixture. writeClass lays that file out as a .class tree, and loader
 * builds a LaunchClassLoader over directory or jar URLs, with this test's class loader as parent.
 * Each test builds its own loader, so tests share no state.
 */
package miteren.launch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LaunchClassLoaderTest {
    @TempDir
    Path dir;

    /** An empty public class extending Object, as class file bytes. */
    static byte[] classBytes(String internalName) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Class file header: the magic number, then writeInt(52), which fills both the two-byte
        // minor version (0) and the two-byte major version (52, Java 8).
        out.writeInt(0xCAFEBABE);
        out.writeInt(52);
        // The constant pool count is one more than the number of entries, so 5 means entries 1 to
        // 4: a Utf8 name and a Class entry pointing at it, then the same pair for
        // java/lang/Object.
        out.writeShort(5);
        out.writeByte(1);
        // writeUTF writes a two-byte length followed by modified UTF-8, which is exactly the
        // layout of a class file Utf8 entry after its tag byte.
        out.writeUTF(internalName);
        out.writeByte(7);
        out.writeShort(1);
        out.writeByte(1);
        out.writeUTF("java/lang/Object");
        out.writeByte(7);
        out.writeShort(3);
        // Access flags 0x21 are public plus super; this_class and super_class then point at Class
        // entries 2 and 4.
        out.writeShort(0x21);
        out.writeShort(2);
        out.writeShort(4);
        // Eight zero bytes give four two-byte zero counts: no interfaces, fields, methods (not
        // even a constructor) or attributes. For "fixture/a" the whole array is 61 bytes: 10
        // header, 12+3+19+3 pool, 6 flags and indexes, 8 counts.
        out.writeLong(0L);
        return bytes.toByteArray();
    }

    private void writeClass(Path root, String internalName) throws IOException {
        // Internal names map straight onto a directory tree, so "fixture/a" becomes
        // root/fixture/a.class.
        Path p = root.resolve(internalName + ".class");
        Files.createDirectories(p.getParent());
        Files.write(p, classBytes(internalName));
    }

    private LaunchClassLoader loader(Path... roots) throws IOException {
        URL[] urls = new URL[roots.length];
        for (int i = 0; i < roots.length; i++) {
            // Path.toUri ends the URL with a slash only for a directory that already exists, so
            // tests write their classes before building the loader; a jar path gives a plain file
            // URL.
            urls[i] = roots[i].toUri().toURL();
        }
        return new LaunchClassLoader(urls, LaunchClassLoaderTest.class.getClassLoader());
    }

    @Test
    void transformerGetsNamesAndProviderAndDefinesItsBytes() throws Exception {
        writeClass(dir, "fixture/a");
        LaunchClassLoader loader = loader(dir);
        URL base = dir.toUri().toURL();
        // Marks base as a SECONDARY source; the transformer is expected to receive that provider
        // for classes under this root, and base becomes their code source location.
        LoaderUtils.addCodeOrigin(loader, base, new CodeOrigin(base, ClassProvider.SECONDARY));
        List<String> calls = new ArrayList<String>();
        loader.addTransformer(new ClassTransformer() {
            public String remapClass(String name) {
                // When fixture.Named is requested, the file fixture/a must be found: unmapClass
                // turns the requested name back into the name on disk, and transform receives both
                // names.
                return name.equals("fixture.a") ? "fixture.Named" : name;
            }

            public String unmapClass(String name) {
                return name.equals("fixture.Named") ? "fixture.a" : name;
            }

            public ByteBuffer transform(String transformedName, String name, ByteBuffer buffer, ClassProvider provider) {
                calls.add(transformedName + " " + name + " " + provider + " " + (buffer == null ? -1 : buffer.remaining()));
                try {
                    // Ignores the incoming bytes and returns a fresh class named after
                    // transformedName, so the defined name matches the requested one; this also
                    // works when buffer is null.
                    return ByteBuffer.wrap(classBytes(transformedName.replace('.', '/')));
                }
                catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
        });
        Class<?> c = loader.loadClass("fixture.Named");
        assertEquals("fixture.Named", c.getName());
        assertSame(loader, c.getClassLoader());
        assertEquals(base, c.getProtectionDomain().getCodeSource().getLocation());
        // The second load must return the cached class; calls holds only one fixture.Named entry,
        // so the transformer ran only once.
        assertSame(c, loader.loadClass("fixture.Named"));
        // No source has fixture.Made: the transformer gets null bytes and supplies the class.
        assertEquals("fixture.Made", loader.loadClass("fixture.Made").getName());
        // Expected entries are "fixture.Named fixture.a SECONDARY 61" and then the sourceless
        // class with provider IGNORED and -1 for its null buffer.
        assertEquals(Arrays.asList("fixture.Named fixture.a SECONDARY " + classBytes("fixture/a").length, "fixture.Made fixture.Made IGNORED -1"), calls);
    }

    @Test
    void refusedAndIgnoredNamesAreNotFound() throws Exception {
        writeClass(dir, "fixture/Hidden");
        writeClass(dir, "org/slf4j/LoggerFactory");
        LaunchClassLoader loader = loader(dir);
        // A filter that returns true refuses the name, so fixture.Hidden is not found although its
        // file is on the path.
        LoaderUtils.setFilter(loader, name -> name.startsWith("fixture.Hidden"));
        assertThrows(ClassNotFoundException.class, () -> loader.loadClass("fixture.Hidden"));
        // org.slf4j.LoggerFactory is written to the path too, yet the test expects this loader not
        // to find it.
        assertThrows(ClassNotFoundException.class, () -> loader.loadClass("org.slf4j.LoggerFactory"));
        assertEquals("can't find class fixture.Missing", assertThrows(ClassNotFoundException.class, () -> loader.loadClass("fixture.Missing")).getMessage());
        // A filter that would refuse the loader's own miteren.launch. classes is rejected when it
        // is set.
        assertThrows(IllegalArgumentException.class, () -> LoaderUtils.setFilter(loader, name -> name.startsWith("miteren.launch.")));
    }

    @Test
    void sealedPackageRefusesClassFromAnotherSource() throws Exception {
        Manifest mf = new Manifest();
        mf.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        // Sealed in the main attributes seals every package in the jar.
        mf.getMainAttributes().put(Attributes.Name.SEALED, "true");
        Path jar = dir.resolve("sealed.jar");
        try (OutputStream os = Files.newOutputStream(jar); JarOutputStream out = new JarOutputStream(os, mf)) {
            out.putNextEntry(new JarEntry("sealed/A.class"));
            out.write(classBytes("sealed/A"));
        }
        Path other = dir.resolve("other");
        writeClass(other, "sealed/B");
        LaunchClassLoader loader = loader(jar, other);
        // A is loaded first, so package sealed is defined from the jar and sealed to the jar's
        // URL; B, in the same package but from the directory, must then be refused.
        assertTrue(loader.loadClass("sealed.A").getPackage().isSealed(jar.toUri().toURL()));
        assertThrows(SecurityException.class, () -> loader.loadClass("sealed.B"));
    }

    @Test
    void classFromASignedJarCarriesItsSigners() throws Exception {
        Path jar = dir.resolve("signed.jar");
        try (OutputStream os = Files.newOutputStream(jar); JarOutputStream out = new JarOutputStream(os)) {
            out.putNextEntry(new JarEntry("signed/A.class"));
            out.write(classBytes("signed/A"));
        }
        // a throwaway key, made for this test only
        String bin = System.getProperty("java.home") + "/bin/", keys = dir.resolve("keys").toString();
        // keytool and jarsigner are run from java.home's bin folder and must each exit with 0;
        // jarsigner signs the jar in place with alias t.
        assertEquals(0, new ProcessBuilder(bin + "keytool", "-genkeypair", "-keystore", keys, "-storepass", "throwaway", "-alias", "t",
                "-keyalg", "EC", "-dname", "CN=t").inheritIO().start().waitFor());
        assertEquals(0, new ProcessBuilder(bin + "jarsigner", "-keystore", keys, "-storepass", "throwaway", jar.toString(), "t").inheritIO().start().waitFor());
        // The single key in the keystore gives exactly one code signer on the loaded class.
        assertEquals(1, loader(jar).loadClass("signed.A").getProtectionDomain().getCodeSource().getCodeSigners().length);
    }
}
