package miteren;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.time.Duration;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.PixelFormat;

/**
 * The render thread against a real context: LWJGL 2.9.3 under an X server (Xvfb with Mesa). The
 * game side runs on a LaunchThread while the dispatcher runs on the thread that started it.
 */
class GlExecutorTest {

    @BeforeAll
    static void realContext() {
        String arch = System.getProperty("os.arch");
        Assumptions.assumeTrue(arch.equals("amd64") || arch.equals("x86_64") || arch.equals("x86") || arch.equals("i386"),
            "skipped: LWJGL 2 has no native libraries for " + arch + ", so there is no real GL context");
        String display = System.getenv("DISPLAY");
        Assumptions.assumeTrue(display != null && !display.isEmpty(), "skipped: no X display (DISPLAY is not set)");
        // buffers registered by other tests' threads hold commands nobody is meant to run
        CommandDispatcher.buffers.clear();
    }

    private static Throwable failure;
    private static Object[] results;

    /** Runs body as the game's main on a LaunchThread, with the dispatcher on this thread. */
    private static Object[] play(String body) throws Throwable {
        failure = null;
        results = null;
        assertTimeoutPreemptively(Duration.ofSeconds(120), () -> LaunchThread.start(
            MethodHandles.lookup().findStatic(GlExecutorTest.class, body, MethodType.methodType(void.class, String[].class)), new String[0]));
        if (failure != null)
            throw failure;
        return results;
    }

    /** The window pixel at (0, 0) as r, g, b, read back through texture round trips. */
    private static int[] pixel() {
        int texture = GlCommands.genTextures();
        GlCommands.bindTexture(GL11.GL_TEXTURE_2D, texture);
        GlCommands.texImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA, 1, 1, 0, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, null);
        GlCommands.copyTexSubImage2D(GL11.GL_TEXTURE_2D, 0, 0, 0, 0, 0, 1, 1);
        IntBuffer out = IntBuffer.allocate(1);
        GlCommands.getTexImage(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, out);
        GlCommands.deleteTexture(texture);
        // RGBA bytes read as one little-endian int (x86 only, as the natives)
        int p = out.get(0);
        return new int[] { p & 0xFF, p >>> 8 & 0xFF, p >>> 16 & 0xFF };
    }

    static void createClearListUpdate(String[] args) {
        try {
            DisplayBridge.createWindow(new PixelFormat());
            boolean created = DisplayBridge.isCreated();
            String renderer = GlCommands.getString(GL11.GL_RENDERER);
            String extensions = GlCommands.getString(GL11.GL_EXTENSIONS);

            GlCommands.setClearColor(1f, 0.5f, 0f, 1f);
            GlCommands.clear(GL11.GL_COLOR_BUFFER_BIT);
            int[] cleared = pixel();

            int list = GlCommands.genLists(1);
            GlCommands.newList(list, GL11.GL_COMPILE);
            GlCommands.setColor(0f, 0f, 1f, 1f);
            GlCommands.beginPrimitive(GL11.GL_QUADS);
            GlCommands.vertex2f(-1f, -1f);
            GlCommands.vertex2f(1f, -1f);
            GlCommands.vertex2f(1f, 1f);
            GlCommands.vertex2f(-1f, 1f);
            GlCommands.endPrimitive();
            GlCommands.endList();
            int[] compiled = pixel();
            GlCommands.callList(list);
            int[] called = pixel();

            // client arrays, interleaved in one buffer: position (3 floats) and colour (4 bytes)
            ByteBuffer quad = ByteBuffer.allocateDirect(4 * 16).order(ByteOrder.nativeOrder());
            float[] corners = { -1f, -1f, 1f, -1f, 1f, 1f, -1f, 1f };
            for (int i = 0; i < 4; ++i)
                quad.putFloat(corners[2 * i]).putFloat(corners[2 * i + 1]).putFloat(0f).putInt(0xFF00FF00);
            quad.position(0);
            GlCommands.setVertexPointer(3, GL11.GL_FLOAT, 16, quad);
            quad.position(12);
            GlCommands.setColorPointer(4, GL11.GL_UNSIGNED_BYTE, 16, quad);
            GlCommands.enableClientState(GL11.GL_VERTEX_ARRAY);
            GlCommands.enableClientState(GL11.GL_COLOR_ARRAY);
            GlCommands.drawArrays(GL11.GL_QUADS, 0, 4);
            GlCommands.disableClientState(GL11.GL_COLOR_ARRAY);
            GlCommands.disableClientState(GL11.GL_VERTEX_ARRAY);
            int[] arrays = pixel();

            DisplayBridge.update();
            int swaps = DisplayBridge.getSwapCount();
            int error = GlCommands.getError();
            DisplayBridge.destroy();
            results = new Object[] { created, renderer, extensions, cleared, compiled, called, swaps, error, DisplayBridge.isCreated(), arrays };
        } catch (Throwable t) {
            failure = t;
        }
    }

    @Test
    void theGameThreadDrawsThroughTheRenderThread() throws Throwable {
        Object[] r = play("createClearListUpdate");
        assertEquals(true, r[0]);
        // answered from the context info the render thread read when it created the display
        String renderer = (String) r[1];
        assertTrue(renderer != null && !renderer.isEmpty(), "renderer: " + renderer);
        System.out.println("GL_RENDERER: " + renderer);
        assertTrue(((String) r[2]).contains("GL_ARB_"), "GL_EXTENSIONS by round trip");
        int[] cleared = (int[]) r[3];
        assertEquals(255, cleared[0]);
        assertTrue(cleared[1] == 127 || cleared[1] == 128, "green " + cleared[1]);
        assertEquals(0, cleared[2]);
        // GL_COMPILE only records the quad; calling the list draws it
        assertArrayEquals(cleared, (int[]) r[4]);
        assertArrayEquals(new int[] { 0, 0, 255 }, (int[]) r[5]);
        // the colour bytes (r, g, b, a in memory) reach GL as copied into the draw command
        assertArrayEquals(new int[] { 0, 255, 0 }, (int[]) r[9]);
        assertEquals(1, r[6]);
        assertEquals(GL11.GL_NO_ERROR, r[7]);
        assertEquals(false, r[8]);
    }

    static void bigUploadErrorsAndFailures(String[] args) {
        try {
            DisplayBridge.createWindow(new PixelFormat());
            // 1.2 MB of pixels: more than one command buffer, so the reader follows the writer
            // into a buffer of its own and then into the next pooled one
            int texture = GlCommands.genTextures();
            GlCommands.bindTexture(GL11.GL_TEXTURE_2D, texture);
            IntBuffer pixels = IntBuffer.allocate(600 * 500);
            for (int i = 0; i < pixels.capacity(); ++i)
                pixels.put(i, i * 0x9E3779B1);
            GlCommands.texImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA, 600, 500, 0, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, pixels);
            IntBuffer back = IntBuffer.allocate(600 * 500);
            GlCommands.getTexImage(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, back);

            // an error only GL sees reaches getError after the frame sync
            GlCommands.setBlendFunc(0x1234, GL11.GL_ONE);
            DisplayBridge.update();
            int error = GlCommands.getError();
            int next = GlCommands.getError();

            // a second display: LWJGL refuses on the render thread, the caller gets the failure
            // and the stream goes on
            RuntimeException refused = null;
            try {
                DisplayBridge.createWindow(new PixelFormat());
            } catch (RuntimeException e) {
                refused = e;
            }
            String vendor = GlCommands.getString(GL11.GL_VENDOR);
            // the version check's GL strings come from the same context info
            new GlInfoQuery().run();
            String[] info = PropertyUtil.getClientInfo().clone();
            int lists = GlCommands.genLists(2);
            DisplayBridge.destroy();
            results = new Object[] { pixels.array(), back.array(), error, next, refused, vendor, lists, info };
        } catch (Throwable t) {
            failure = t;
        }
    }

    @Test
    void bigCommandsGLErrorsAndFailedRoundTrips() throws Throwable {
        Object[] r = play("bigUploadErrorsAndFailures");
        assertArrayEquals((int[]) r[0], (int[]) r[1]);
        assertEquals(GL11.GL_INVALID_ENUM, r[2]);
        assertEquals(GL11.GL_NO_ERROR, r[3]);
        // the render thread's exception, as the cause of the round trip's ExecutionException
        assertTrue(r[4] != null && ((Throwable) r[4]).getCause().getCause() instanceof IllegalStateException, "second create: " + r[4]);
        assertFalse(((String) r[5]).isEmpty());
        assertTrue((Integer) r[6] > 0);
        assertEquals(r[5], ((String[]) r[7])[0]);
        assertTrue(((String[]) r[7])[2].length() > 0);
    }
}
