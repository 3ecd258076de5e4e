// Stand-in for the update server that miteren's version check asks (one UDP request, one reply; by default
// updatecheck.example, port 59284): it answers from the latest version it was started with. It has no signing
// key, so its message replies carry filler where the signature belongs and fail the client's signature check.
package standin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.Arrays;

/**
 * Replies to each request from 127.0.0.1 on the given port (0 picks a free one):
 * "plain" answers Latest when the client's version is the latest or newer, else Outdated;
 * "info" answers Info with the latest version and leaves the comparison to the client;
 * "message" answers LatestMessage or OutdatedMessage with a text. With nonceFirst, a request
 * that doesn't carry the server's nonce is answered with Nonce first.
 *
 * Command line: java standin.UpdateServer PORT LATEST [plain|info|message] [nonce]
 */
public final class UpdateServer implements Closeable {
    private static final int REQUEST_HEADER = 0x7153ACA3;
    private static final int REPLY_HEADER = 0xC8B8FA2C;
    // reply type bytes
    private static final int LATEST = 0;
    private static final int OUTDATED = 1;
    private static final int INFO = 2;
    private static final int NONCE = 3;
    private static final int LATEST_MESSAGE = 4;
    private static final int OUTDATED_MESSAGE = 5;
    private static final int SERVER_NONCE = 0x2f6a91c3;
    public static final String MESSAGE = "[b]Message from the update server stand-in.[/b]";

    private final DatagramSocket socket;
    private final int latestMajor;
    private final int latestMinor;
    private final String reply;
    private final boolean nonceFirst;

    public UpdateServer(int port, String latest, String reply, boolean nonceFirst) throws SocketException {
        if (!reply.equals("plain") && !reply.equals("info") && !reply.equals("message")) {
            throw new IllegalArgumentException("reply must be plain, info or message: " + reply);
        }
        // The client's rule: major = first number, minor = second and third number, one byte each.
        String[] parts = latest.split("\\.");
        this.latestMajor = Integer.parseInt(parts[0]);
        this.latestMinor = (parts.length > 1 ? Integer.parseInt(parts[1]) << 8 : 0)
                | (parts.length > 2 ? Integer.parseInt(parts[2]) : 0);
        this.reply = reply;
        this.nonceFirst = nonceFirst;
        this.socket = new DatagramSocket(port, InetAddress.getLoopbackAddress());
    }

    public int getPort() {
        return socket.getLocalPort();
    }

    /** Serves on a daemon thread until close. */
    public UpdateServer start() {
        Thread thread = new Thread(this::serve, "update server stand-in");
        thread.setDaemon(true);
        thread.start();
        return this;
    }

    /** Serves until the socket is closed. */
    public void serve() {
        byte[] buffer = new byte[2048];
        DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
        while (!socket.isClosed()) {
            try {
                packet.setLength(buffer.length);
                socket.receive(packet);
                byte[] data = answer(new DataInputStream(new ByteArrayInputStream(buffer, 0, packet.getLength())));
                if (data != null) {
                    socket.send(new DatagramPacket(data, data.length, packet.getSocketAddress()));
                }
            } catch (IOException e) {
                // socket closed, or a request too short: no reply
            }
        }
    }

    private byte[] answer(DataInputStream in) throws IOException {
        if (in.readInt() != REQUEST_HEADER || in.read() != 1) {
            return null;
        }
        int nonce = in.readInt();
        int major = in.readUnsignedByte();
        int minor = in.readUnsignedShort();
        boolean outdated = major < latestMajor || major == latestMajor && minor < latestMinor;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(REPLY_HEADER);
        if (nonceFirst && nonce != SERVER_NONCE) {
            out.write(NONCE);
            out.writeInt(SERVER_NONCE);
        } else if (reply.equals("info")) {
            out.write(INFO);
            out.write(latestMajor);
            out.writeShort(latestMinor);
        } else if (reply.equals("message")) {
            out.write(outdated ? OUTDATED_MESSAGE : LATEST_MESSAGE);
            out.writeUTF(MESSAGE);
            // No signing key: 64 filler bytes stand where the Ed25519 signature belongs. All 0xFF is refused
            // outright; zero bytes would verify for some texts against the all-zero placeholder key.
            byte[] filler = new byte[64];
            Arrays.fill(filler, (byte) -1);
            out.write(filler);
        } else {
            out.write(outdated ? OUTDATED : LATEST);
        }
        out.close();
        return bytes.toByteArray();
    }

    @Override
    public void close() {
        socket.close();
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 2) {
            System.err.println("usage: java standin.UpdateServer PORT LATEST [plain|info|message] [nonce]");
            System.exit(2);
        }
        UpdateServer server = new UpdateServer(Integer.parseInt(args[0]), args[1], args.length > 2 ? args[2] : "plain",
                args.length > 3 && args[3].equals("nonce"));
        System.out.println("Update server stand-in on 127.0.0.1:" + server.getPort() + ", latest version " + args[1]);
        server.serve();
    }
}
