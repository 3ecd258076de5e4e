/*
 * Starts the version check through PropertyUtil.startVersionCheck against a local UDP server
 * chosen by system properties, then judges it by its status and by the lines UpdateChecker.logger
 * writes. capture installs a sink that copies those lines into log, check starts one run and polls
 * log until a line appears, and restore puts back the sink, the properties and
 * MiterenModContainer.versionCheck. This keeps the tests from seeing each other's global state.
 */
package miteren;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.client.Minecraft;
import net.minecraftforge.client.event.RenderGameOverlayEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.UpdateServer;

/** The version check as pre-init starts it, against the update server stand-in on 127.0.0.1. */
class VersionCheckTest {
    /**
     * A concurrent list, because lines can arrive from the checking code while the test thread
     * polls and reads it; each entry is level then message, such as "INFO You are using the latest
     * suitable version.".
     */
    private final List<String> log = new CopyOnWriteArrayList<>();
    /**
     * The sink that was in place before the test, put back in restore.
     */
    private LogSink sink;

    @BeforeEach
    void capture() {
        sink = Logs.debugLog;
        Logs.debugLog = new LogSink() {
            public void log(long millis, LogLevel level, NamedLogger logger, CharSequence message, CharSequence unused,
                    Throwable exception) {
                // Only the checker's own logger is kept, so other logging during a test cannot
                // upset the exact comparisons of log.toString().
                if (logger == UpdateChecker.logger) {
                    log.add(level + " " + message);
                }
            }

            // Accepting every level lets INFO and WARN lines both reach log.
            public boolean isLoggable(LogLevel level) {
                return true;
            }
        };
        // Points the check at the loopback address; check sets the port for each run.
        System.setProperty("miteren.updateHost", "127.0.0.1");
    }

    @AfterEach
    void restore() {
        Logs.debugLog = sink;
        System.clearProperty("miteren.updateHost");
        System.clearProperty("miteren.updatePort");
        // olderVersionWarnsAndOverlayShowsUpdate stores its check here; clearing it keeps the
        // overlay from reporting it in later tests.
        MiterenModContainer.versionCheck = null;
    }

    /** Starts the check against the port, waits (bounded) for its logged result, returns the check. */
    private UpdateChecker check(int port) throws InterruptedException {
        System.setProperty("miteren.updatePort", Integer.toString(port));
        UpdateChecker check = new UpdateChecker();
        long start = System.nanoTime();
        PropertyUtil.startVersionCheck(check);
        // The start call must return within one second (1,000,000,000 ns); the result comes later
        // through the log.
        assertTrue(System.nanoTime() - start < 1000000000L, "startVersionCheck blocked");
        // Polls every 20 ms until the first captured line, or until 15 s have passed since start.
        while (log.isEmpty() && System.nanoTime() - start < 15000000000L) {
            Thread.sleep(20);
        }
        // The extra 50 ms gives the checker time to set finished and write any further line before
        // the assertions read them.
        Thread.sleep(50);
        assertTrue(check.finished, "check not finished: " + log);
        return check;
    }

    @Test
    void upToDateVersionIsLatest() throws Exception {
        // Port 0 is passed and the real port is read back with getPort.
        try (UpdateServer server = new UpdateServer(0, "2.0.27", "plain", false).start()) {
            UpdateChecker check = check(server.getPort());
            assertEquals(VersionStatus.LATEST, check.status);
            assertEquals("[INFO You are using the latest suitable version.]", log.toString());
        }
        log.clear();
        // an Info reply carrying the running version itself
        try (UpdateServer server = new UpdateServer(0, "2.0.27", "info", false).start()) {
            assertEquals(VersionStatus.LATEST, check(server.getPort()).status);
        }
    }

    @Test
    void olderVersionWarnsAndOverlayShowsUpdate() throws Exception {
        // Info reply: the client compares the server's latest version with its own.
        try (UpdateServer server = new UpdateServer(0, "2.0.28", "info", false).start()) {
            MiterenModContainer.versionCheck = check(server.getPort());
            assertEquals("[WARN Your Miteren version is outdated.]", log.toString());
            // Set only for the overlay call and reset right after, so the shared game options are
            // back to false for other tests.
            Minecraft.func_71410_x().field_71474_y.field_74330_P = true;
            ArrayList<String> right = new ArrayList<>();
            PropertyUtil.onDebugOverlay(new RenderGameOverlayEvent.Text(right));
            Minecraft.func_71410_x().field_71474_y.field_74330_P = false;
            assertEquals("[null, Miteren 2.0.27, (test build), (update available)]", right.toString());
        }
    }

    @Test
    void unsignedMessageReplyAfterNonceIsBadSignature() throws Exception {
        // A nonce round first: the request is sent again carrying the server's nonce.
        try (UpdateServer server = new UpdateServer(0, "2.0.27", "message", true).start()) {
            UpdateChecker check = check(server.getPort());
            assertEquals(VersionStatus.BAD_SIGNATURE, check.status);
            assertNull(check.messages);
            // This outcome is logged as error 5 and leaves messages null.
            assertEquals("[INFO The version check failed, error 5.]", log.toString());
        }
    }

    @Test
    void noServerOrShortReplyEndsAsFinishedFailure() throws Exception {
        int port;
        // Binding and then closing a loopback socket gives a port on which nothing listens.
        try (DatagramSocket closed = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
            port = closed.getLocalPort();
        }
        assertEquals(VersionStatus.PORT_UNREACHABLE, check(port).status);
        assertEquals("[INFO The version check failed, error 9.]", log.toString());
        log.clear();
        // a 3-byte reply: too short for a header
        try (DatagramSocket server = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
            // Bounds the receive so the reply thread ends within 15 s even if no request comes.
            server.setSoTimeout(15000);
            Thread reply = new Thread(() -> {
                try {
                    DatagramPacket request = new DatagramPacket(new byte[2048], 2048);
                    server.receive(request);
                    // Sends 3 zero bytes back to the request's source address, which is the
                    // checker's own socket.
                    server.send(new DatagramPacket(new byte[3], 3, request.getSocketAddress()));
                } catch (Exception e) {
                    // the check then times out and the assertions below fail
                }
            });
            reply.start();
            assertEquals(VersionStatus.TRUNCATED, check(server.getLocalPort()).status);
            // Waits for the reply thread before the try block closes the socket.
            reply.join(15000);
        }
    }
}
