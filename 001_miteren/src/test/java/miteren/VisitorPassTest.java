/*
 * Feeds the class files of small nested classes to MiteRenTransformer.transform and checks the
 * result in one of two ways. Either code turns one method into opcode strings with ASM, or Definer
 * defines and initializes the class so reflection can inspect it. All tests share the static
 * MiteRenTransformer.transformerData, which registerBuiltIns fills once; the tests that replace it
 * restore it in finally or check that a failed registration left it unchanged. Identity checks
 * with assertSame show when the transformer returns its input buffer.
 */
package miteren;

import static org.junit.jupiter.api.Assertions.*;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

import miteren.launch.ClassProvider;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.launchwrapper.LaunchClassLoader;
import net.minecraftforge.fml.common.registry.GameRegistry;

/** Classes compiled with the tests (Java 8 bytecode) passed through MiteRenTransformer as the loader calls it. */
class VisitorPassTest {
    /**
     * Calls four launch-loader methods and declares a field of that loader type, so both code and
     * a field descriptor get rewritten; N shows the rewritten class still initializes.
     */
    public static class LoaderUser {
        public static final int N = 3;
        static LaunchClassLoader loader;

        static void use(LaunchClassLoader l, URL u) throws Exception {
            l.addURL(u);
            l.registerTransformer("demo.T");
            l.clearNegativeEntries(Collections.<String>emptySet());
            l.findClass("demo.X");
        }
    }

    /**
     * Its only reference to the launch loader is the class literal, which compiles to an ldc
     * constant.
     */
    static class LoaderConstant {
        static Class<?> type() {
            return LaunchClassLoader.class;
        }
    }

    /**
     * Reads and writes field_177238_c on the block-state implementation, giving one read and one
     * write for the transformer to handle.
     */
    static class TableUser {
        static Object read(BlockStateContainer.StateImplementation s) {
            return s.field_177238_c;
        }

        static void write(BlockStateContainer.StateImplementation s) {
            s.field_177238_c = null;
        }
    }

    /**
     * A class-level ObjectHolder: the public static final field loses final, and the
     * package-private one keeps it.
     */
    @GameRegistry.ObjectHolder("demo")
    public static class Holder {
        public static final Object thing = null;
        static final Object hidden = null;
    }

    /**
     * Only x carries the annotation; y stays final.
     */
    public static class Single {
        @GameRegistry.ObjectHolder("demo:x")
        public static final Object x = null;
        public static final Object y = null;
    }

    /**
     * No pass has anything to change here, so the transformer returns the input buffer itself.
     */
    static class Plain {
        static final Object NONE = null;
        int x;

        int get() {
            return x;
        }
    }

    /**
     * The parent is the test loader, so the defined class still links to the game and project
     * classes.
     */
    static final class Definer extends ClassLoader {
        Definer() {
            super(VisitorPassTest.class.getClassLoader());
        }

        /** Defines, verifies and initializes the class. */
        Class<?> load(Class<?> original, ByteBuffer bytes) throws Exception {
            byte[] b = array(bytes);
            // Defines the class under its original name, then Class.forName with initialize true
            // forces verification and runs the static initializer, which throws if the rewritten
            // bytes are invalid.
            return Class.forName(defineClass(original.getName(), b, 0, b.length).getName(), true, this);
        }
    }

    @BeforeAll
    static void registerBuiltIns() {
        // Reading the field runs MiteRenTransformer's static registration of the two kinds first.
        if (MiteRenTransformer.transformerData.values.length == 0)
            BytecodeUtil.initialize();
    }

    static byte[] bytes(Class<?> c) throws Exception {
        // A nested class file is found next to the test class by its simple binary name: for
        // miteren.VisitorPassTest$Plain the resource is VisitorPassTest$Plain.class.
        try (InputStream in = c.getResourceAsStream(c.getName().substring(c.getName().lastIndexOf('.') + 1) + ".class")) {
            return AsmUtil.readFully(in);
        }
    }

    static byte[] array(ByteBuffer b) {
        byte[] a = new byte[b.remaining()];
        // Reads through a duplicate so the caller's buffer position stays put; the same buffers
        // are read again and compared by identity.
        b.duplicate().get(a);
        return a;
    }

    static ByteBuffer transform(Class<?> c, String name, ClassProvider provider) throws Exception {
        return new MiteRenTransformer().transform(name, name, ByteBuffer.wrap(bytes(c)), provider);
    }

    /** The instructions of one method, one string each: opcode, then operands. */
    static List<String> code(ByteBuffer bytes, final String method) {
        final List<String> out = new ArrayList<String>();
        new ClassReader(array(bytes)).accept(new ClassVisitor(Opcodes.ASM9) {
            @Override
            public MethodVisitor visitMethod(int access, String name, String desc, String signature, String[] exceptions) {
                // Returning null skips every other method; only plain, local-variable, field,
                // method and ldc instructions are recorded, and all other kinds are left out of
                // the list.
                return !name.equals(method) ? null : new MethodVisitor(Opcodes.ASM9) {
                    @Override
                    public void visitInsn(int opcode) {
                        out.add("" + opcode);
                    }

                    @Override
                    public void visitVarInsn(int opcode, int var) {
                        out.add(opcode + " " + var);
                    }

                    @Override
                    public void visitFieldInsn(int opcode, String owner, String name, String desc) {
                        out.add(opcode + " " + owner + "." + name + " " + desc);
                    }

                    @Override
                    public void visitMethodInsn(int opcode, String owner, String name, String desc, boolean itf) {
                        out.add(opcode + " " + owner + "." + name + desc);
                    }

                    @Override
                    public void visitLdcInsn(Object value) {
                        out.add("ldc " + value);
                    }
                };
            }
        }, 0);
        return out;
    }

    @Test
    void launchLoaderCallsBecomeProjectLoaderAndJavaUtilsCalls() throws Exception {
        ByteBuffer out = transform(LoaderUser.class, LoaderUser.class.getName(), ClassProvider.PRIMARY);
        // Opcodes as JVM numbers: 25 ALOAD, 95 SWAP, 87 POP, 88 POP2, 182 INVOKEVIRTUAL, 184
        // INVOKESTATIC, 177 RETURN. For addURL the loader and the URL are pushed, SWAP and POP
        // drop the loader, and the URL goes to a static call. clearNegativeEntries loses both
        // operands to POP2, and findClass becomes loadClass on the project loader with its result
        // popped.
        assertEquals(Arrays.asList(
                "25 0", "25 1", "95", "87", "184 miteren/JavaUtils.addClassPathUrl(Ljava/net/URL;)V",
                "25 0", "ldc demo.T", "95", "87", "184 miteren/JavaUtils.excludeClass(Ljava/lang/String;)V",
                "25 0", "184 java/util/Collections.emptySet()Ljava/util/Set;", "88",
                "25 0", "ldc demo.X", "182 miteren/launch/LaunchClassLoader.loadClass(Ljava/lang/String;)Ljava/lang/Class;", "87",
                "177"), code(out, "use"));
        // ISO-8859-1 maps each byte to one char, so any constant-pool entry still naming the old
        // loader class would appear as this substring.
        assertFalse(new String(array(out), StandardCharsets.ISO_8859_1).contains("net/minecraft/launchwrapper/LaunchClassLoader"));
        Class<?> loaded = new Definer().load(LoaderUser.class, out);
        // The field descriptor now names the project loader, and loading worked only because the
        // rewritten code verified.
        assertEquals(miteren.launch.LaunchClassLoader.class, loaded.getDeclaredField("loader").getType());
        assertEquals(3, loaded.getDeclaredField("N").getInt(null));

        // A class whose only reference is the class constant is changed too.
        out = transform(LoaderConstant.class, LoaderConstant.class.getName(), ClassProvider.SECONDARY);
        // 176 is ARETURN; the class constant now names the project loader.
        assertEquals(Arrays.asList("ldc Lmiteren/launch/LaunchClassLoader;", "176"), code(out, "type"));
    }

    @Test
    void tableFieldReadsBecomeGetterCallsAndWritesAreDropped() throws Exception {
        ByteBuffer out = transform(TableUser.class, TableUser.class.getName(), ClassProvider.PRIMARY);
        // The getfield becomes an INVOKEVIRTUAL of getPropertyValueTable on the same receiver.
        assertEquals(Arrays.asList("25 0", "182 net/minecraft/block/state/BlockStateContainer$StateImplementation.getPropertyValueTable()Lcom/google/common/collect/ImmutableTable;", "176"), code(out, "read"));
        // The store's object and its null value (1 is ACONST_NULL) are dropped with POP2 instead
        // of being written.
        assertEquals(Arrays.asList("25 0", "1", "88", "177"), code(out, "write"));

        // Of the library classes only the block-state implementation of the platform is rewritten.
        assertNotEquals(code(ByteBuffer.wrap(bytes(TableUser.class)), "read"), code(transform(TableUser.class,
                "net.minecraftforge.common.property.ExtendedBlockState$ExtendedStateImplementation", ClassProvider.SECONDARY), "read"));
        ByteBuffer in = ByteBuffer.wrap(bytes(TableUser.class));
        // With SECONDARY and the test class's own name, the field access is left alone and the
        // very input buffer comes back.
        assertSame(in, new MiteRenTransformer().transform(TableUser.class.getName(), TableUser.class.getName(), in, ClassProvider.SECONDARY));
    }

    @Test
    void objectHolderFieldsLoseFinalOnNewerJava() throws Exception {
        // Final is only removed on a Java newer than 8, so the test requires one.
        assertTrue(JavaUtils.getJavaMajorVersion() > 8);
        Class<?> holder = new Definer().load(Holder.class, transform(Holder.class, Holder.class.getName(), ClassProvider.PRIMARY));
        Field thing = holder.getField("thing"), hidden = holder.getDeclaredField("hidden");
        // Only PUBLIC and STATIC remain, so FINAL was cleared, and hasHookAnnotation reports true
        // for the field.
        assertEquals(Modifier.PUBLIC | Modifier.STATIC, thing.getModifiers());
        assertTrue(JavaUtils.hasHookAnnotation(thing));
        // hidden is not public, so it keeps final and reports no hook annotation.
        assertTrue(Modifier.isFinal(hidden.getModifiers()));
        assertFalse(JavaUtils.hasHookAnnotation(hidden));

        Class<?> single = new Definer().load(Single.class, transform(Single.class, Single.class.getName(), ClassProvider.PRIMARY));
        Field x = single.getField("x");
        // Setting a public static field by reflection without setAccessible works only when it is
        // not final.
        x.set(null, "v");
        assertEquals("v", x.get(null));
        assertTrue(x.isAnnotationPresent(GameRegistry.ObjectHolder.class));
        // A field-level ObjectHolder keeps the annotation itself, yet hasHookAnnotation is false,
        // unlike in the class-level case.
        assertFalse(JavaUtils.hasHookAnnotation(x));
        assertTrue(Modifier.isFinal(single.getField("y").getModifiers()));
    }

    @Test
    void unchangedClassComesBackAsTheSameBuffer() throws Exception {
        ByteBuffer in = ByteBuffer.wrap(bytes(Plain.class));
        assertSame(in, new MiteRenTransformer().transform(Plain.class.getName(), Plain.class.getName(), in, ClassProvider.PRIMARY));
        in = ByteBuffer.wrap(bytes(LoaderUser.class));
        // With UNTRANSFORMED even LoaderUser, which PRIMARY rewrites, comes back as the same
        // buffer.
        assertSame(in, new MiteRenTransformer().transform(LoaderUser.class.getName(), LoaderUser.class.getName(), in, ClassProvider.UNTRANSFORMED));
        // A class with no bytes gives null.
        assertNull(new MiteRenTransformer().transform("demo.Absent", "demo.Absent", null, ClassProvider.PRIMARY));
    }

    @Test
    void registryPutsTreePassFirstAndKeepsRegistrationOrder() {
        ClassFilter filter = new TransformerExclusions();
        BytecodeUtil.register(filter);
        Object[] values = MiteRenTransformer.transformerData.values;
        // The registry holds each kind, then its argument count, then its arguments: [chain, 1,
        // filter] and [ClassTransformer, 3, three visitors] make 8 entries.
        assertEquals(8, values.length);
        assertTrue(values[0] instanceof TransformerChain);
        assertEquals(Arrays.asList(1, filter), Arrays.asList(values[1], values[2]));
        assertTrue(values[3] instanceof ClassTransformer);
        assertEquals(Integer.valueOf(3), values[4]);
        assertTrue(values[5] instanceof LaunchClassLoaderVisitor && values[6] instanceof LockingClassVisitor && values[7] instanceof LwjglRedirectVisitor);
        // With the built-in kinds, mapName leaves a plain name unchanged.
        assertEquals("a.B", new MiteRenTransformer().mapName("a.B"));

        MapArrayPair before = MiteRenTransformer.transformerData;
        // A rejected registration leaves the very same MapArrayPair in place rather than a rebuilt
        // one.
        assertThrows(IllegalArgumentException.class, () -> BytecodeUtil.register("no patch"));
        assertSame(before, MiteRenTransformer.transformerData);
    }

    /**
     * Leaves bytes alone and maps a name by adding a prefix, which makes the order of mapName
     * visible.
     */
    static final class Prefix implements TransformerPass {
        final String prefix;

        Prefix(String prefix) {
            this.prefix = prefix;
        }

        public ByteBuffer transform(String a, String b, ByteBuffer data, ClassProvider p, Object[] f, int begin, int end) {
            return data;
        }

        public String mapName(String name) {
            return prefix + name;
        }

        public Class targetClass() {
            return String.class;
        }
    }

    @Test
    void mapNameAppliesEveryKindBackwardsAlsoOnesWithoutArguments() {
        MapArrayPair before = MiteRenTransformer.transformerData;
        try {
            // Three kinds: a and c take no arguments, and b takes one argument, "arg", which has
            // to be skipped by its count to reach c.
            MiteRenTransformer.transformerData = new MapArrayPair(Collections.emptyMap(),
                    new Object[] {new Prefix("a"), 0, new Prefix("b"), 1, "arg", new Prefix("c"), 0});
            // Applied from the last kind to the first: c gives cN, then b gives bcN, then a gives
            // abcN.
            assertEquals("abcN", new MiteRenTransformer().mapName("N"));
        } finally {
            // Restored in finally because every test shares transformerData.
            MiteRenTransformer.transformerData = before;
        }
    }

    @Test
    void matchersComparePlainKeysAndHiddenKeysChangeNothing() throws Exception {
        // A key is a bare name, a name and descriptor, or owner/name and descriptor; each part
        // given must match exactly.
        assertTrue(AsmUtil.matches("a/B", "m", "(I)V", "m"));
        assertTrue(AsmUtil.matches("a/B", "m", "(I)V", "m (I)V"));
        assertTrue(AsmUtil.matches("a/B", "m", "(I)V", "a/B/m (I)V"));
        assertFalse(AsmUtil.matches("a/B", "m", "(I)V", "a/C/m"));
        assertFalse(AsmUtil.matches("a/B", "m", "(I)V", "m (J)V"));
        // mm against m shows that the name is compared whole, not as a prefix.
        assertFalse(AsmUtil.matches("a/B", "mm", "(I)V", "m"));

        ClassData cls = new ClassData((byte) 0);
        AsmUtil.acceptClass(AsmUtil.readerFor(ByteBuffer.wrap(bytes(Plain.class))), cls, 0);
        // findMethod takes the descriptor before the name, and returns null when the descriptor
        // differs.
        NodeBuildingMethodVisitor get = AsmUtil.findMethod(cls, "()I", "get");
        assertEquals("get", get.name);
        assertNull(AsmUtil.findMethod(cls, "()V", "get"));

        // CallPatcher selects its delegate by a hidden key: nothing matches, the method stays.
        byte[] before = array(AsmUtil.toBuffer(cls, null));
        CallPatcher rule = new CallPatcher();
        rule.apply(cls, get);
        assertFalse(rule.isDone());
        assertArrayEquals(before, array(AsmUtil.toBuffer(cls, null)));
    }
}
