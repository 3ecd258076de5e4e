/*
 * Mutable holder for a ByteBuffer, plus a shared SilentException instance.
 */
package miteren;

import java.nio.ByteBuffer;

class BufferHolder {
    public static final SilentException INSTANCE = new SilentException();

    public ByteBuffer buffer;

    public BufferHolder() {}
}
