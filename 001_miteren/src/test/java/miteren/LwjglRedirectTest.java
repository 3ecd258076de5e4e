/*
 * Checks the transformer pass that redirects LWJGL calls in game classes. Compiled test classes
 * are transformed, then either defined through VisitorPassTest.Definer and run, or inspected
 * instruction by instruction. A mapped call such as GL11.glEnable becomes a command written to the
 * current context's command buffer. A call with no entry is reported on stdout and then made as
 * written. The last test lists the inputs whose buffer comes back untouched.
 */
package miteren;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.ByteBuffer;
import java.util.Arrays;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.lwjgl.BufferUtils;
import org.lwjgl.LWJGLException;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.SharedDrawable;
import org.lwjgl.util.glu.GLU;

import miteren.launch.ClassProvider;

/** Game classes (compiled with the tests, Java 8 bytecode) whose LWJGL calls the visitor pass points at the GL layer. */
class LwjglRedirectTest {
    /**
     * Public, as is run, so getMethod finds the method on the transformed copy and invoke may call
     * it.
     */
    public static class GameCode {
        public static String run() {
            GL11.glEnable(GL11.GL_BLEND);
            // no entry in the layer; pure Java in LWJGL, so it runs without a context
            return GLU.gluGetString(GLU.GLU_VERSION);
        }
    }

    /**
     * Only transformed and defined, never called, so none of its calls needs a display or a
     * context.
     */
    static class WindowCode {
        static void frame(SharedDrawable drawable) throws LWJGLException {
            GL11.glVertex2f(1, 2);
            Display.sync(60);
            Display.setSwapInterval(1);
            drawable.makeCurrent();
            BufferUtils.createIntBuffer(1);
        }
    }

    /**
     * Carries ClassAnnotation; the last test expects the transformer to return these bytes
     * unchanged.
     */
    @ClassAnnotation
    static class Kept {
        static void enable() {
            GL11.glEnable(GL11.GL_BLEND);
        }
    }

    @BeforeAll
    static void registerBuiltIns() {
        // The built-in table is filled only while it is still empty, so a run that has already
        // filled it is not initialized again.
        if (MiteRenTransformer.transformerData.values.length == 0)
            BytecodeUtil.initialize();
    }

    private static ByteBuffer transform(Class<?> c, String name, ClassProvider provider) throws Exception {
        // The same name is passed as both names, and the bytes are those of the compiled class.
        return new MiteRenTransformer().transform(name, name, ByteBuffer.wrap(VisitorPassTest.bytes(c)), provider);
    }

    @Test
    void mappedCallWritesItsCommandAndUnmappedCallIsReportedThenMade() throws Exception {
        Class<?> game = new VisitorPassTest.Definer().load(GameCode.class, transform(GameCode.class, GameCode.class.getName(), ClassProvider.PRIMARY));
        // Removes this thread's context state, so the currentContext call on the next line does
        // not reuse one left by an earlier test.
        GlContextState.currentContext.remove();
        CommandBuffer w = GLCore.currentContext().commandStream;
        // The start position makes the byte offsets below relative to this test's own command.
        int start = w.buffer.position();
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // stdout is captured to catch the report of the unmapped GLU call.
        System.setOut(new PrintStream(printed, true));
        Object version;
        try {
            version = game.getMethod("run").invoke(null);
        } finally {
            System.setOut(out);
        }
        // The real GLU code still ran and returned its version string.
        assertEquals("1.3", version);
        assertEquals("unhandled lwjgl call: org/lwjgl/util/glu/GLU/gluGetString(I)Ljava/lang/String;", printed.toString().trim());
        // One command takes 12 bytes: an int length (12, the whole record), the GLEnum ordinal,
        // then the argument GL_BLEND.
        assertEquals(start + 12, w.buffer.position());
        assertEquals(12, w.buffer.getInt(start));
        assertEquals(GLEnum.GL11_ENABLE.ordinal(), w.buffer.getInt(start + 4));
        assertEquals(GL11.GL_BLEND, w.buffer.getInt(start + 8));
    }

    @Test
    void renamedAndInstanceEntriesAndPureHelpers() throws Exception {
        // Transformed with the SECONDARY provider and only inspected, not run.
        ByteBuffer out = transform(WindowCode.class, WindowCode.class.getName(), ClassProvider.SECONDARY);
        // Opcodes in the listing: 12 and 13 are fconst_1 and fconst_2, 184 is invokestatic, 4 is
        // iconst_1, 25 0 is aload_0, 87 pops the unused buffer, 177 returns.
        // Display.setSwapInterval keeps its argument on the stack while its owner, name and
        // descriptor are pushed and reported, then runs unchanged; makeCurrent becomes a static
        // call on the drawable.
        assertEquals(Arrays.asList(
                "12", "13", "184 miteren/GlCommands.vertex2f(FF)V",
                "184 miteren/DisplayBridge.setSwapInterval(I)V",
                "4", "ldc org/lwjgl/opengl/Display", "ldc setSwapInterval", "ldc (I)V",
                "184 miteren/LwjglCallLogger.logUnhandledCall(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V",
                "184 org/lwjgl/opengl/Display.setSwapInterval(I)V",
                "25 0", "184 miteren/SharedContext.acquire(Lorg/lwjgl/opengl/SharedDrawable;)V",
                "4", "184 org/lwjgl/BufferUtils.createIntBuffer(I)Ljava/nio/IntBuffer;", "87", "177"), VisitorPassTest.code(out, "frame"));
        // verified with the three report strings on the stack
        new VisitorPassTest.Definer().load(WindowCode.class, out);
    }

    @Test
    void keptProjectAndLwjglClassesAreLeftAlone() throws Exception {
        // Each row holds the class whose bytes are used, the name given to transform and the
        // provider: an annotated class, the UNTRANSFORMED provider, and a name under org.lwjgl.
        for (Object[] c : new Object[][] {
                { Kept.class, Kept.class.getName(), ClassProvider.PRIMARY },
                { GameCode.class, GameCode.class.getName(), ClassProvider.UNTRANSFORMED },
                { GameCode.class, "org.lwjgl.util.glu.Demo", ClassProvider.SECONDARY } }) {
            ByteBuffer in = ByteBuffer.wrap(VisitorPassTest.bytes((Class<?>) c[0]));
            // The name is the failure message, so a failing row is easy to identify.
            assertSame(in, new MiteRenTransformer().transform((String) c[1], (String) c[1], in, (ClassProvider) c[2]), (String) c[1]);
        }
    }
}
