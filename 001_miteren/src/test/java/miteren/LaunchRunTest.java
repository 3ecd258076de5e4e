/*
 * Runs the launcher end to end on a temporary launcher root and checks the game's printed log, and
 * separately checks that the platform class transformer patches the block holder class only when
 * the name matches. writeStandInJar packs the game classes from the test classpath into
 * versions/sample/sample.jar. launcherFromFolder returns a loader that defines the miteren.launch
 * classes itself and delegates every other class to the test's loader. The first test invokes
 * Main.main through that loader, with stdout and stderr both captured into one buffer. The coremod
 * property and both streams are process-wide, so they are set just before the call and put back in
 * finally.
 */
package miteren;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.FieldVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.AnnotationVisitor;

import miteren.launch.ClassProvider;
import miteren.launch.Main;
import net.minecraft.init.Blocks;
import net.minecraft.launchwrapper.Launch;

/** The launcher started on a sample launcher root whose game jar is the stand-in jar. */
class LaunchRunTest {
    /** The stand-in classes (without the project's own, which share a folder with them in some builds) as a jar. */
    static void writeStandInJar(Path jar) throws Exception {
        // Where the classes holding Launch come from: a jar in some builds and a class folder in
        // others. toURI turns an escaped URL path into a usable file path.
        Path source = Paths.get(Launch.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        Files.createDirectories(jar.getParent());
        // A jar source is copied byte for byte with no filtering; only a folder source goes
        // through the entry filter below.
        if (!Files.isDirectory(source)) {
            Files.copy(source, jar);
            return;
        }
        // Files.walk lists the root folder first and then everything under it; closing the stream
        // in the try releases the directory handles it holds open.
        try (OutputStream os = Files.newOutputStream(jar); JarOutputStream out = new JarOutputStream(os); Stream<Path> files = Files.walk(source)) {
            for (Object o : files.toArray()) {
                Path file = (Path) o;
                // Jar entry names need forward slashes, so Windows separators are replaced: a
                // relative path with backslashes becomes a slash-separated entry name.
                String name = source.relativize(file).toString().replace('\\', '/');
                // Folders get no entries of their own. The project's package and its mod
                // descriptor are skipped, so the game jar carries only the classes the project
                // does not own.
                if (Files.isDirectory(file) || name.startsWith("miteren/") || name.equals("mcmod.info")) {
                    continue;
                }
                out.putNextEntry(new JarEntry(name));
                out.write(Files.readAllBytes(file));
            }
        }
    }

    /**
     * The launcher's classes (miteren.launch) from a class folder, the rest through the test's loader: the run then
     * counts as one from the build's class folders even where the build hands the launcher over as a packed jar,
     * which would stop at the jar digest check.
     */
    static ClassLoader launcherFromFolder(Path dir) throws Exception {
        // Main's code source decides the mode. For a folder, that folder is used and the dir
        // argument is ignored. For a jar, only the entries under miteren/launch/ are extracted
        // into dir.
        Path source = Paths.get(Main.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        if (Files.isDirectory(source)) {
            dir = source;
        } else {
            try (ZipFile zip = new ZipFile(source.toFile())) {
                for (ZipEntry e : Collections.list(zip.entries())) {
                    // Directory entries are skipped, and parent folders are created for each file,
                    // because the zip need not contain directory entries.
                    if (e.getName().startsWith("miteren/launch/") && !e.isDirectory()) {
                        Files.createDirectories(dir.resolve(e.getName()).getParent());
                        try (InputStream in = zip.getInputStream(e)) {
                            Files.copy(in, dir.resolve(e.getName()));
                        }
                    }
                }
            }
        }
        // The parent is the test's loader, so game and library classes stay the same Class objects
        // the test itself sees.
        return new URLClassLoader(new URL[] {dir.toUri().toURL()}, LaunchRunTest.class.getClassLoader()) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                // Classes outside the launcher package load the normal way, parent first.
                if (!name.startsWith("miteren.launch.")) {
                    return super.loadClass(name, resolve);
                }
                // The launcher package skips the parent. findLoadedClass returns an earlier
                // definition, and otherwise findClass defines the class from the folder, so Main
                // and its helpers come from there even though the parent could load them too. The
                // lock stops two threads from defining the same class twice, which would throw
                // LinkageError.
                synchronized (getClassLoadingLock(name)) {
                    Class<?> c = findLoadedClass(name);
                    return c != null ? c : findClass(name);
                }
            }
        };
    }

    @Test
    void launcherRunsTheGameInTheProjectLoader(@TempDir Path root) throws Throwable {
        // The game jar and its version JSON sit under versions/sample, matching the --version
        // argument below; the JSON names Launch as main class and lists no libraries.
        writeStandInJar(root.resolve("versions/sample/sample.jar"));
        Files.write(root.resolve("versions/sample/sample.json"),
                "{\"id\": \"sample\", \"mainClass\": \"net.minecraft.launchwrapper.Launch\", \"libraries\": []}".getBytes(StandardCharsets.UTF_8));
        // The config file checked after the run is expected under this folder.
        Path gameDir = root.resolve("game");
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        // The original streams are kept so finally can restore them even if main throws.
        PrintStream out = System.out, err = System.err;
        ClassLoader launcher = launcherFromFolder(root.resolve("launcher"));
        // Names the coremod class to load. It is cleared in finally, since a JVM-wide property
        // would otherwise carry over into later tests.
        System.setProperty("fml.coreMods.load", "standin.SampleCoreMod");
        try {
            // Both streams write to one autoflushing buffer, so the order of lines across out and
            // err is kept for the indexOf comparison below.
            System.setOut(new PrintStream(captured, true));
            System.setErr(new PrintStream(captured, true));
            String[] args = {"--version", "sample", "--gameDir", gameDir.toString(), "--assetsDir", root.resolve("assets").toString(),
                    "--tweakClass", "net.minecraftforge.fml.common.launcher.FMLTweaker"};
            // Main is looked up by name through the launcher loader; calling Main.class directly
            // would run the copy from the test's loader. The cast to Object passes args as the
            // single String[] argument instead of spreading it as varargs.
            Class.forName(Main.class.getName(), true, launcher).getMethod("main", String[].class).invoke(null, (Object) args);
        } finally {
            System.setOut(out);
            System.setErr(err);
            System.clearProperty("fml.coreMods.load");
        }
        // Every assertion below passes the whole log as its message, so a failure shows everything
        // the run printed.
        String log = new String(captured.toByteArray(), StandardCharsets.UTF_8);
        assertTrue(Files.isRegularFile(gameDir.resolve("config/miteren.ini")), log);
        // Launch's own loader was replaced, and the platform's tweaker loaded the core before the game ran.
        assertTrue(log.contains("MiteRen core loaded."), log);
        assertTrue(log.contains("Game main started in miteren.launch.LaunchClassLoader"), log);
        // indexOf of the first occurrence of each line proves the core message came before the
        // game main started.
        assertTrue(log.indexOf("MiteRen core loaded.") < log.indexOf("Game main started"), log);
        // The coremod's transformer, registered through launchwrapper's loader, ran on the game's later classes.
        assertTrue(log.contains("SampleTransformer: transforming net.minecraft.client.main.Main"), log);
        // The platform's Loader created the mod container, whose signature check refuses the unsigned build.
        assertTrue(log.contains("Corrupted Miteren jar"), log);
        // With an X display (and LWJGL 2's x86 natives), the game main's plain LWJGL calls ran through the render thread.
        String display = System.getenv("DISPLAY"), arch = System.getProperty("os.arch");
        // The display checks run only when DISPLAY is set and the JVM reports one of the four
        // listed x86 architectures; otherwise assumingThat skips the block without failing the
        // test.
        Assumptions.assumingThat(display != null && !display.isEmpty() && (arch.equals("amd64") || arch.equals("x86_64") || arch.equals("x86") || arch.equals("i386")), () -> {
            // (?s) lets .* span line breaks, and \S needs at least one non-space character right
            // after "renderer ".
            assertTrue(log.matches("(?s).*Game display created, renderer \\S.*"), log);
            assertTrue(log.contains("Game display cleared and updated, GL error 0"), log);
        });
    }

    @Test
    void platformPatchesGoByName() throws IOException {
        ForgeClassTransformer fct = new ForgeClassTransformer();
        ByteBuffer blocks;
        // The unpatched class bytes are read from the test classpath, next to Blocks.
        try (java.io.InputStream in = Blocks.class.getResourceAsStream("Blocks.class")) {
            blocks = ByteBuffer.wrap(AsmUtil.readFully(in));
        }
        // A class with any other name comes back as the very same buffer object, which assertSame
        // checks.
        assertSame(blocks, fct.transform("net.example.Blocks", "net.example.Blocks", blocks, ClassProvider.PRIMARY));
        // With the IGNORED provider and null bytes, the result is null.
        assertNull(fct.transform("net.minecraft.init.Blocks", "net.minecraft.init.Blocks", null, ClassProvider.IGNORED));
        // On newer Java (the gate), the holder fields lose final and get the marker.
        ByteBuffer out = fct.transform("net.minecraft.init.Blocks", "net.minecraft.init.Blocks", blocks, ClassProvider.PRIMARY);
        final List<String> fields = new ArrayList<String>();
        final List<String> marked = new ArrayList<String>();
        // The reader starts at arrayOffset plus position and reads the remaining bytes, so the
        // result need not start at the front of its backing array.
        new ClassReader(out.array(), out.arrayOffset() + out.position(), out.remaining()).accept(new ClassVisitor(Opcodes.ASM9) {
            @Override
            public FieldVisitor visitField(int access, final String name, String desc, String signature, Object value) {
                // Only fields that are both public and static are recorded, as the name followed
                // by the access flags in hex.
                if ((access & (Opcodes.ACC_PUBLIC | Opcodes.ACC_STATIC)) == (Opcodes.ACC_PUBLIC | Opcodes.ACC_STATIC)) {
                    fields.add(name + " " + Integer.toHexString(access));
                }
                // Every annotation on any field is recorded as the field name followed by the
                // annotation descriptor.
                return new FieldVisitor(Opcodes.ASM9) {
                    @Override
                    public AnnotationVisitor visitAnnotation(String d, boolean visible) {
                        marked.add(name + " " + d);
                        return null;
                    }
                };
            }
        }, 0);
        // Hex 9 is ACC_PUBLIC (0x1) plus ACC_STATIC (0x8) with ACC_FINAL (0x10) absent; a field
        // that is still final would show as 19.
        assertTrue(fields.contains("field_150350_a 9"), fields.toString());
        // Equal counts, together with the loop below, mean the recorded annotations match the
        // public static fields one for one.
        assertEquals(fields.size(), marked.size());
        for (String field : fields) {
            // replace turns "name 9" into "name Lmiteren/FieldMarker;", the descriptor form ASM
            // reports for that annotation.
            assertTrue(field.endsWith(" 9") && marked.contains(field.replace(" 9", " Lmiteren/FieldMarker;")), fields.toString());
        }
    }
}
