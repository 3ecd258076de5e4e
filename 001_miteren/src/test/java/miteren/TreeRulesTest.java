/*
 * Compiles seven small source strings with javac for Java 8, rewrites one class at a time with
 * CoreModuleB rules run through TransformerChain, then loads the result and calls it by
 * reflection. The classes map holds the current bytes for each binary name: patch replaces an
 * entry and load defines from it, so patch must come before load, and a second patch of the same
 * class starts from the already-patched bytes. Before each test a LaunchClassLoader over the
 * compiled output is installed for templates and class copies; after each test the previous loader
 * is put back.
 */
package miteren;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;

import miteren.launch.ClassProvider;
import miteren.launch.LaunchClassLoader;
import miteren.launch.LaunchClassLoaders;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The tree-pass rules, run by the rule driver on small Java 8 classes that are then loaded and
 * called. Templates and class copies are read from the compiled classes through the launcher's
 * loader, as in the game.
 */
class TreeRulesTest {
    /**
     * Each method is the target of one rule, with results chosen so that unpatched code gives
     * another value: count would return the list size, big 5, make an empty list, viaInterface 3,
     * callsMixed 17 and callsPlain 3.
     */
    static final String TARGET = "package demo;\n"
            + "import java.util.*;\n"
            + "public class Target {\n"
            + "  public List list = new ArrayList(Arrays.asList(1, 2, 3));\n"
            + "  public int n;\n"
            + "  public Target() { super(); n = n * 10; }\n"
            + "  public final int flagged() { return 1; }\n"
            + "  public int count(List l) { try { return l.size(); } catch (RuntimeException e) { return -1; } }\n"
            + "  public long big() { return 5L; }\n"
            + "  public int helper() { return 2; }\n"
            + "  public Object make() { return new ArrayList(); }\n"
            + "  public int sizeOf(List l) { return 42; }\n"
            + "  public int viaInterface() { return list.size(); }\n"
            + "  public static int mixed(long b, int a) { return 7; }\n"
            + "  public int callsMixed() { return mixed(2L, 1) + 10; }\n"
            + "  public static int plain(int x) { return x; }\n"
            + "  public int callsPlain() { return plain(3); }\n"
            + "}\n";
    /**
     * Hooks for redirected calls: make returns a list holding t.n, and withThis(3, t) gives 3 *
     * 100 + 3 = 303 for a Target's three-element list.
     */
    static final String FACTORY = "package demo;\n"
            + "public class Factory {\n"
            + "  public static java.util.ArrayList make(Target t) { java.util.ArrayList l = new java.util.ArrayList(); l.add(t.n); return l; }\n"
            + "  public static int withThis(int x, Target t) { return x * 100 + t.list.size(); }\n"
            + "}\n";
    /**
     * Template bodies copied into Target: bump adds one to n, twice returns 2x plus n.
     */
    static final String TEMPLATES = "package demo;\n"
            + "public class Templates {\n"
            + "  public int n;\n"
            + "  public void bump() { n = n + 1; }\n"
            + "  public int twice(int x) { int y = x * 2; return y + n; }\n"
            + "}\n";
    /**
     * run stores -1 here but increments in Impl, so after the class reset the value 1 shows which
     * body is used.
     */
    static final String VANILLA = "package demo;\n"
            + "public class Vanilla implements Runnable {\n"
            + "  public int runs;\n"
            + "  public void run() { runs = -1; }\n"
            + "}\n";
    static final String IMPL = "package demo;\n"
            + "public class Impl implements Runnable {\n"
            + "  public int runs;\n"
            + "  public void run() { runs++; }\n"
            + "  public Impl self() { return this; }\n"
            + "}\n";
    /**
     * An abstract base with a public String constructor and a protected int constructor, used both
     * for injecting an abstract method and as the new superclass for Plain.
     */
    static final String BASE = "package demo;\n"
            + "public abstract class Base { public String s; public Base(String s) { this.s = s; } protected Base(int i) { s = \"#\" + i; } }\n";
    /**
     * old exists only here, so its absence shows that Plain's own members were dropped.
     */
    static final String PLAIN = "package demo;\n"
            + "public class Plain { public int old() { return 1; } }\n";

    @TempDir
    Path dir;

    /**
     * Binary class name to its current bytes, read by patch and by load.
     */
    Map<String, byte[]> classes;
    /**
     * Loader that was installed before the test, put back in restoreLoader.
     */
    LaunchClassLoader previous;

    @BeforeEach
    void compileFixtures() throws Exception {
        Path src = dir.resolve("src/demo");
        Files.createDirectories(src);
        // --release 8 compiles against the Java 8 API and emits Java 8 class files.
        List<String> args = new ArrayList<String>(Arrays.asList("--release", "8", "-nowarn", "-d", dir.resolve("out").toString()));
        String[][] files = {{"Target", TARGET}, {"Factory", FACTORY}, {"Templates", TEMPLATES}, {"Vanilla", VANILLA}, {"Impl", IMPL}, {"Base", BASE}, {"Plain", PLAIN}};
        for (String[] file : files) {
            Path path = src.resolve(file[0] + ".java");
            Files.write(path, file[1].getBytes(StandardCharsets.UTF_8));
            args.add(path.toString());
        }
        JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
        // javac returns 0 only when every file compiled.
        assertEquals(0, javac.run(null, null, null, args.toArray(new String[0])));
        classes = new HashMap<String, byte[]>();
        for (String[] file : files) {
            classes.put("demo." + file[0], Files.readAllBytes(dir.resolve("out/demo/" + file[0] + ".class")));
        }
        // Templates and copied classes are read through the launcher's loader.
        previous = LaunchClassLoaders.getClassLoader();
        // The loader reads the compiled out directory, with the test's own loader as parent.
        LaunchClassLoaders.set(new LaunchClassLoader(new URL[] {dir.resolve("out").toUri().toURL()}, getClass().getClassLoader()));
    }

    @AfterEach
    void restoreLoader() {
        LaunchClassLoaders.set(previous);
    }

    /** Runs the driver's patch on the class and puts the result in place of its bytes. */
    ByteBuffer patch(String name, CoreModuleB.ClassPatch patch) {
        // A new module per call, so rules from one patch never carry over to another.
        CoreModuleB module = new CoreModuleB();
        // replaces any table entry of that name with the given rules
        CoreModuleB.ClassPatch entry = module.add(name);
        entry.classRules.addAll(patch.classRules);
        entry.methodRules.putAll(patch.methodRules);
        ByteBuffer in = ByteBuffer.wrap(classes.get(name));
        ByteBuffer out = new TransformerChain().transform(name, name, in, ClassProvider.PRIMARY, new Object[] {module}, 0, 1);
        // The rewritten bytes replace the entry, so load and any later patch see them.
        classes.put(name, ClassDataRoundTripTest.bytesOf(out));
        return out;
    }

    Class<?> load(String name) throws Exception {
        // A new loader per call defines fresh classes from the current map; names in the map are
        // defined here first, and all others go to the parent.
        return new ClassLoader(getClass().getClassLoader()) {
            @Override
            protected Class<?> loadClass(String n, boolean resolve) throws ClassNotFoundException {
                synchronized (getClassLoadingLock(n)) {
                    Class<?> c = findLoadedClass(n);
                    // findLoadedClass keeps a class that this loader already defined from being
                    // defined a second time.
                    if (c == null && classes.containsKey(n)) {
                        byte[] b = classes.get(n);
                        c = defineClass(n, b, 0, b.length);
                    }
                    return c != null ? c : super.loadClass(n, resolve);
                }
            }
        }.loadClass(name);
    }

    static Object call(Object target, String name, Object... args) throws Exception {
        // Picks the first public method, inherited ones included, whose name and argument count
        // match; parameter types are not compared.
        for (Method m : target.getClass().getMethods()) {
            if (m.getName().equals(name) && m.getParameterTypes().length == args.length)
                return m.invoke(target, args);
        }
        throw new NoSuchMethodException(name);
    }

    @Test
    void methodRulesChangeTheMethodsTheirKeysName() throws Exception {
        patch("demo.Target", new CoreModuleB.ClassPatch()
                .method("flagged", new AccessModifierApplier(AccessFlag.UnFinal, AccessFlag.Private))
                .method("count", new FrameMerger())
                .method("big ()J", new FrameMerger())
                .method("make", new ConstructorRedirect("java/util/ArrayList", "demo/Factory/make"))
                .method("viaInterface", new MethodInliner("java/util/List", "sizeOf"))
                .method("callsMixed", new MethodRedirector("mixed", null, null, 1))
                .method("callsPlain", new MethodRedirector("plain", "demo/Factory/withThis", null, 1, true)));
        Class<?> type = load("demo.Target");
        Object target = type.newInstance();
        // Exactly PRIVATE: the final flag is gone and public has been replaced.
        assertEquals(Modifier.PRIVATE, type.getDeclaredMethod("flagged").getModifiers());
        // Expected results differ from the unpatched ones: 0 instead of the list size 2, and 0L
        // instead of 5L.
        assertEquals(0, call(target, "count", Arrays.asList(1, 2)));
        assertEquals(0L, call(target, "big"));
        // the redirected new returns the hook's object, built with this
        assertEquals(Collections.singletonList(0), call(target, "make"));
        // 42 is Target's own sizeOf constant, not list.size(), which would be 3.
        assertEquals(42, call(target, "viaInterface"));
        // the call with (long, int) arguments is popped from the top: 0 + 10
        assertEquals(10, call(target, "callsMixed"));
        // the retargeted call gets this as its last argument
        assertEquals(303, call(target, "callsPlain"));
    }

    @Test
    void classRulesAddRemoveAndInjectMembers() throws Exception {
        patch("demo.Target", new CoreModuleB.ClassPatch()
                .rule(new FieldAdder("cache", "Ljava/util/Map;"))
                .rule(new FieldAdder("n", "I"))
                .rule(new MethodRemover("helper"))
                .rule(new MethodInjector("twice", "(I)I", "demo/Templates/twice")));
        // No template given: the injected method on the abstract Base becomes public and abstract.
        patch("demo.Base", new CoreModuleB.ClassPatch().rule(new MethodInjector("extra", "(I)V", null)));
        Class<?> type = load("demo.Target");
        assertEquals(Modifier.PUBLIC, type.getDeclaredField("cache").getModifiers());
        assertEquals(Map.class, type.getDeclaredField("cache").getType());
        assertEquals(3, type.getDeclaredFields().length);
        assertThrows(NoSuchMethodException.class, () -> type.getDeclaredMethod("helper"));
        Object target = type.newInstance();
        // With n = 5, the injected twice(7) gives 7 * 2 + 5 = 19.
        type.getField("n").setInt(target, 5);
        // the template's body: its field is the class's own, its local sits above the arguments
        assertEquals(19, call(target, "twice", 7));
        assertEquals(Modifier.PUBLIC | Modifier.ABSTRACT, load("demo.Base").getDeclaredMethod("extra", int.class).getModifiers());
    }

    @Test
    void constructorRewriterInjectsAfterTheSuperCallOrBeforeEachExit() throws Exception {
        patch("demo.Target", new CoreModuleB.ClassPatch()
                .method("<init>", new ConstructorRewriter(Mode.FIRST, "demo/Templates/bump", Action.INSERT),
                        new ConstructorRewriter(Mode.SECOND, "demo/Templates/bump", Action.INSERT)));
        // after super(): 1, then n * 10, then before the return: 11
        Class<?> type = load("demo.Target");
        assertEquals(11, type.getField("n").get(type.newInstance()));
        // A template method that Templates does not declare makes the patch itself throw
        // IllegalStateException.
        assertThrows(IllegalStateException.class, () -> patch("demo.Plain", new CoreModuleB.ClassPatch()
                .method("<init>", new ConstructorRewriter(Mode.FIRST, "demo/Templates/missing", Action.INSERT))));
    }

    @Test
    void classCopiesTakeTheTemplateOrTheNewSuperclass() throws Exception {
        // Vanilla is rebuilt from Impl's code while keeping its own name.
        patch("demo.Vanilla", new CoreModuleB.ClassPatch().rule(new ClassResetRule("demo/Impl")));
        Class<?> vanilla = load("demo.Vanilla");
        Object v = vanilla.newInstance();
        ((Runnable) v).run();
        assertEquals(1, vanilla.getField("runs").get(v));
        // self still returns the same object, and its declared return type is now Vanilla, so
        // references to Impl were renamed.
        assertSame(v, call(v, "self"));
        assertEquals(vanilla, vanilla.getMethod("self").getReturnType());
        // The interface list stays Runnable alone.
        assertEquals(Arrays.asList(Runnable.class), Arrays.asList(vanilla.getInterfaces()));

        // Plain takes Base as its superclass, loses its own method and gets the constructors
        // checked below.
        patch("demo.Plain", new CoreModuleB.ClassPatch().rule(new StateLoader("demo/Base")));
        Class<?> plain = load("demo.Plain");
        assertEquals("demo.Base", plain.getSuperclass().getName());
        assertThrows(NoSuchMethodException.class, () -> plain.getMethod("old"));
        // The String constructor was copied and passes its argument to Base, which stores it in s.
        assertEquals("x", plain.getField("s").get(plain.getConstructor(String.class).newInstance("x")));
        // The int constructor keeps its protected access.
        assertEquals(Modifier.PROTECTED, plain.getDeclaredConstructor(int.class).getModifiers());
    }

    @Test
    void driverSkipsUntransformedClassesAndWarnsForRulesThatDidNotApply() throws Exception {
        final List<String> warnings = new ArrayList<String>();
        // Logs.debugLog is static and shared, so the old sink is saved and restored in finally.
        LogSink old = Logs.debugLog;
        Logs.debugLog = new LogSink() {
            @Override
            public void log(long millis, LogLevel level, NamedLogger logger, CharSequence tag, CharSequence message, Throwable exception) {
                warnings.add(level + " " + tag);
            }

            @Override
            public boolean isLoggable(LogLevel level) {
                // Accepting every level means no warning is filtered out before it reaches the
                // list.
                return true;
            }
        };
        try {
            CoreModuleB module = new CoreModuleB();
            // Both rules are keyed to helper but match nothing in it, so neither can apply.
            module.add("demo.Target").method("helper", new MethodRemover("absent"), new MethodRedirector("nothing", null, null, 1));
            byte[] bytes = classes.get("demo.Target");
            // For UNTRANSFORMED and IGNORED the chain returns the same buffer instance it was
            // given.
            for (ClassProvider provider : new ClassProvider[] {ClassProvider.UNTRANSFORMED, ClassProvider.IGNORED}) {
                ByteBuffer in = ByteBuffer.wrap(bytes);
                assertSame(in, new TransformerChain().transform("demo.Target", "demo.Target", in, provider, new Object[] {module}, 0, 1));
            }
            // The module is expected to report false for PRIMARY with a false option.
            assertFalse(module.acceptsWithOptions("demo.Target", ClassProvider.PRIMARY, false));
            // No warning yet, so these calls ran no rule.
            assertTrue(warnings.isEmpty());
            // nothing applied: the same bytes come back, with one warning per rule
            ByteBuffer in = ByteBuffer.wrap(bytes);
            // With SECONDARY the rules run; because none changed anything, the same buffer
            // instance comes back.
            assertSame(in, new TransformerChain().transform("demo.Target", "demo.Target", in, ClassProvider.SECONDARY, new Object[] {module}, 0, 1));
            assertEquals(Arrays.asList("WARN Patch rm of demo/Target did not apply.", "WARN Patch dr nothing 0 1 of demo/Target did not apply."), warnings);
        } finally {
            // Restored even when an assertion fails, so later tests log to the normal sink.
            Logs.debugLog = old;
        }
    }
}
