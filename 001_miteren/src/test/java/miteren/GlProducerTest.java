/*
 * Tests the GL layer's producer side with no render thread running: each test calls GlCommands on
 * its own thread, then checks either the answers that come from local state or the bytes written
 * into the current context's CommandBuffer. The chunks helper walks the [length][id][payload]
 * records from a start offset taken by position() before the calls. For round trips, producer runs
 * the game code on a second thread and publishes that thread's command buffer. awaitRoundTrip then
 * acts as the render thread: it finds the command's chunk, takes its FutureResult out of
 * CommandBuffer.registry and completes it, which unblocks the producer.
 */
package miteren;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.LWJGLException;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.PixelFormat;

/** The GL layer's producer side: local errors, redundant-call filtering, matrix stacks, lists, round trips. */
class GlProducerTest {

    @BeforeAll
    static void window() {
        // the context info a created window leaves behind (getError reads the render thread's error there)
        GLCore.setRegistry(new ExtensionRegistry());
    }

    @BeforeEach
    void freshContext() {
        // Dropping this thread's context before every test keeps the capability flags, matrices
        // and errors of one test from leaking into the next.
        GlContextState.currentContext.remove();
    }

    /** The chunks [int length][int id][payload] written from absolute position from on, as {start, length, id}. */
    private static List<int[]> chunks(CommandBuffer w, int from) {
        ByteBuffer b = w.buffer;
        List<int[]> out = new ArrayList<>();
        // absolutePosition counts bytes across every buffer written so far, and baseOffset is
        // where the current buffer begins, so their difference is the write position inside the
        // current buffer.
        int end = (int) (w.absolutePosition - w.baseOffset);
        // Each record's length field includes its own 8-byte header, so adding it lands on the
        // next record. The scan stops once it reaches the write position.
        for (int p = from; p < end; p += b.getInt(p))
            out.add(new int[] { p, b.getInt(p), b.getInt(p + 4) });
        return out;
    }

    private static int position() {
        return GLCore.currentContext().commandStream.buffer.position();
    }

    @Test
    void invalidEnumRecordsTheFirstErrorAndWritesNothing() {
        int start = position();
        GlCommands.enable(0x1234);
        // A depth func of 0 is also invalid, but only the first error is kept, so the second
        // getError reports no error. The unchanged position shows that neither call wrote a
        // command.
        GlCommands.setDepthFunc(0);
        assertEquals(start, position());
        assertEquals(GL11.GL_INVALID_ENUM, GlCommands.getError());
        assertEquals(GL11.GL_NO_ERROR, GlCommands.getError());
    }

    @Test
    void redundantCapChangesAreDropped() {
        GlContextState c = GLCore.currentContext();
        int start = position();
        GlCommands.enable(GL11.GL_BLEND);
        // The tracked capability state already matches, so the second enable and the second
        // disable are dropped, leaving two chunks.
        GlCommands.enable(GL11.GL_BLEND);
        GlCommands.disable(GL11.GL_BLEND);
        GlCommands.disable(GL11.GL_BLEND);
        List<int[]> written = chunks(c.commandStream, start);
        assertEquals(2, written.size());
        assertEquals(GLEnum.GL11_ENABLE.ordinal(), written.get(0)[2]);
        // The capability follows the 8 bytes of length and id.
        assertEquals(GL11.GL_BLEND, c.commandStream.buffer.getInt(written.get(0)[0] + 8));
        assertEquals(GLEnum.GL11_DISABLE.ordinal(), written.get(1)[2]);
    }

    @Test
    void aCommandLargerThanTheRoomLeftGoesToTheNextBuffer() {
        CommandBuffer w = GLCore.currentContext().commandStream;
        // A small command first, so the first buffer holds some bytes before the oversized one
        // arrives.
        GlCommands.enable(GL11.GL_BLEND);
        ByteBuffer first = w.buffer;
        int end = first.position();
        // 36 header bytes and 1.2 MB of pixels: more than a 1 MB buffer holds
        GlCommands.texImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA, 600, 500, 0, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, IntBuffer.allocate(300000));
        assertEquals(2, w.freeBuffers.size());
        // The first buffer is closed at its last command, and baseOffset advances by that amount,
        // so the big chunk begins at offset 0 of a buffer of its own.
        assertEquals(end, first.limit());
        assertEquals(end, w.baseOffset);
        List<int[]> written = chunks(w, 0);
        assertEquals(1, written.size());
        assertEquals(GLEnum.GL11_TEX_IMAGE_2D.ordinal(), written.get(0)[2]);
        // 600 × 500 RGBA pixels are 1,200,000 bytes, plus the 36-byte header and the 8-byte chunk
        // header.
        assertEquals(8 + 36 + 1200000, written.get(0)[1]);
        assertEquals(end + 8 + 36 + 1200000, w.absolutePosition);
    }

    @Test
    void matrixStackIsAnsweredLocallyWithOverflowAndUnderflow() {
        FloatBuffer m = FloatBuffer.allocate(16);
        int start = position();
        GlCommands.translate(1, 2, 3);
        GlCommands.pushMatrix();
        GlCommands.translate(1, 0, 0);
        GlCommands.getFloatv(GL11.GL_MODELVIEW_MATRIX, m);
        // translate(1,2,3), push, then translate(1,0,0) gives an x of 1 + 1 = 2. Popping restores
        // x=1, y=2, z=3. The buffer position stays 0 because the values are written at absolute
        // indices.
        assertEquals(2f, m.get(12));
        GlCommands.popMatrix();
        GlCommands.getFloatv(GL11.GL_MODELVIEW_MATRIX, m);
        assertEquals(1f, m.get(12));
        assertEquals(2f, m.get(13));
        assertEquals(3f, m.get(14));
        assertEquals(0, m.position());
        // Matrix operations and queries touch only local state, so no command is written.
        assertEquals(start, position());

        // The stack starts at depth 1, so 31 pushes reach the limit of 32. The 33rd push fails,
        // and the depth stays at 32.
        for (int depth = 1; depth < 32; depth++)
            GlCommands.pushMatrix();
        assertEquals(GL11.GL_NO_ERROR, GlCommands.getError());
        GlCommands.pushMatrix();
        assertEquals(GL11.GL_STACK_OVERFLOW, GlCommands.getError());
        assertEquals(32, GlCommands.queryIntState(GL11.GL_MODELVIEW_STACK_DEPTH));
        // 31 pops bring the depth back to 1. One more pop underflows, and the bottom matrix still
        // holds the first translation (z = 3).
        for (int depth = 32; depth > 1; depth--)
            GlCommands.popMatrix();
        assertEquals(GL11.GL_NO_ERROR, GlCommands.getError());
        GlCommands.popMatrix();
        assertEquals(GL11.GL_STACK_UNDERFLOW, GlCommands.getError());
        assertEquals(1, GlCommands.queryIntState(GL11.GL_MODELVIEW_STACK_DEPTH));
        GlCommands.getFloatv(GL11.GL_MODELVIEW_MATRIX, m);
        assertEquals(3f, m.get(14));
    }

    @Test
    void changedMatricesAreSentOnceBeforeADraw() {
        GlContextState c = GLCore.currentContext();
        int start = position();
        GlCommands.translate(5, 0, 0);
        GlCommands.drawArrays(GL11.GL_TRIANGLES, 0, 3);
        GlCommands.drawArrays(GL11.GL_TRIANGLES, 0, 3);
        List<int[]> written = chunks(c.commandStream, start);
        // Only the first draw is preceded by a LOAD_MATRIX; the second finds the matrix unchanged
        // since it was sent.
        assertEquals(3, written.size());
        int[] load = written.get(0);
        assertEquals(GLEnum.GL11_LOAD_MATRIX.ordinal(), load[2]);
        // The matrix mode follows the chunk header, and the matrix is stored as doubles.
        assertEquals(GL11.GL_MODELVIEW, c.commandStream.buffer.getInt(load[0] + 8));
        // mode, unit, then the column-major matrix: element 12 is the x translation
        assertEquals(5.0, c.commandStream.buffer.getDouble(load[0] + 16 + 12 * 8));
        assertEquals(GLEnum.GL11_DRAW_ARRAYS.ordinal(), written.get(1)[2]);
        assertEquals(GLEnum.GL11_DRAW_ARRAYS.ordinal(), written.get(2)[2]);
    }

    @Test
    void aTightlyPackedClientArrayIsCopiedWhole() {
        GlContextState c = GLCore.currentContext();
        ByteBuffer vertices = ByteBuffer.allocate(36);
        for (int i = 0; i < 9; i++)
            vertices.putFloat(i);
        vertices.flip();
        GlCommands.setVertexPointer(3, GL11.GL_FLOAT, 0, vertices);
        GlCommands.enableClientState(GL11.GL_VERTEX_ARRAY);
        int start = position();
        GlCommands.drawArrays(GL11.GL_TRIANGLES, 0, 3);
        int[] draw = chunks(c.commandStream, start).get(0);
        assertEquals(GLEnum.GL11_DRAW_ARRAYS.ordinal(), draw[2]);
        // arrayFlags, state flags, then the copied byte count: all three vertices
        assertEquals(36, c.commandStream.buffer.getInt(draw[0] + 16));
    }

    @Test
    void aListThatMovesTheMatrixMakesTheNextDrawSendIt() {
        GlContextState c = GLCore.currentContext();
        // The list is registered directly, because genLists would need a render thread to answer
        // its round trip.
        AsmUtil.putIfAbsent(c.displayLists, 1, new DisplayList());
        GlCommands.newList(1, GL11.GL_COMPILE_AND_EXECUTE);
        GlCommands.translate(0, 7, 0);
        GlCommands.endList();
        // once after the compile-and-execute, once after callList: identity is no longer what GL has
        for (int run = 0; run < 2; run++) {
            // Local state says identity, but GL's matrix has been translated by the list, so the
            // draw has to resend it.
            GlCommands.loadIdentity();
            int start = position();
            GlCommands.drawArrays(GL11.GL_TRIANGLES, 0, 3);
            assertEquals(GLEnum.GL11_LOAD_MATRIX.ordinal(), chunks(c.commandStream, start).get(0)[2]);
            GlCommands.callList(1);
        }
    }

    /** Runs body on a thread of its own (a GL thread with its own context) and publishes its command buffer first. */
    private static <T> FutureTask<T> producer(AtomicReference<CommandBuffer> stream, Callable<T> body) {
        FutureTask<T> task = new FutureTask<>(() -> {
            // The buffer is published before body runs, so awaitRoundTrip can scan it while body
            // blocks on its round trip.
            stream.set(GLCore.currentContext().commandStream);
            return body.call();
        });
        new Thread(task).start();
        return task;
    }

    /** Plays the render thread for one round trip: waits for a chunk with this id and completes its result. */
    private static FutureResult awaitRoundTrip(AtomicReference<CommandBuffer> stream, GLEnum id) throws InterruptedException {
        // Rescans the whole buffer every 5 ms for up to 10 seconds until a chunk with the given id
        // appears.
        long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
        while (System.nanoTime() < deadline) {
            CommandBuffer w = stream.get();
            if (w != null)
                for (int[] chunk : chunks(w, 0))
                    if (chunk[2] == id.ordinal()) {
                        // the result id is in the chunk's last 4 bytes
                        int resultId = w.buffer.getInt(chunk[0] + chunk[1] - 4);
                        // Removing the entry from the registry hands the FutureResult to the test,
                        // which completes it exactly once.
                        return (FutureResult) CommandBuffer.registry.remove(resultId);
                    }
            Thread.sleep(5);
        }
        throw new AssertionError("no " + id + " command");
    }

    @Test
    void genListsThenNewListCompilesAndCallListReplaysIt() throws Exception {
        AtomicReference<CommandBuffer> stream = new AtomicReference<>();
        FutureTask<float[]> run = producer(stream, () -> {
            int list = GlCommands.genLists(1);
            GlCommands.newList(list, GL11.GL_COMPILE);
            GlCommands.translate(0, 7, 0);
            GlCommands.enable(GL11.GL_BLEND);
            GlCommands.endList();
            FloatBuffer m = FloatBuffer.allocate(16);
            GlCommands.getFloatv(GL11.GL_MODELVIEW_MATRIX, m);
            float compiled = m.get(13);
            GlCommands.callList(list);
            GlCommands.getFloatv(GL11.GL_MODELVIEW_MATRIX, m);
            return new float[] { list, GlCommands.getError(), compiled, m.get(13) };
        });
        // genLists blocks on the producer thread until this result of 5 arrives. The rest of the
        // body then runs and returns.
        awaitRoundTrip(stream, GLEnum.GL11_GEN_LISTS).setResult(5);
        float[] result = run.get(10, TimeUnit.SECONDS);
        assertEquals(5f, result[0]);
        assertEquals(GL11.GL_NO_ERROR, (int) result[1]);
        // GL_COMPILE leaves the local state alone; calling the list applies its translation
        assertEquals(0f, result[2]);
        assertEquals(7f, result[3]);
    }

    @Test
    void aFailedRoundTripRethrowsTheRenderThreadsException() throws Exception {
        AtomicReference<CommandBuffer> stream = new AtomicReference<>();
        FutureTask<Object> run = producer(stream, () -> {
            DisplayBridge.createWindow(new PixelFormat());
            return null;
        });
        // createWindow rethrows the failure it receives, and FutureTask wraps it in an
        // ExecutionException whose cause is the LWJGLException itself.
        awaitRoundTrip(stream, GLEnum.DISPLAY_CREATE).setFailure(new LWJGLException("no display"));
        ExecutionException e = assertThrows(ExecutionException.class, () -> run.get(10, TimeUnit.SECONDS));
        assertTrue(e.getCause() instanceof LWJGLException, String.valueOf(e.getCause()));
    }
}
