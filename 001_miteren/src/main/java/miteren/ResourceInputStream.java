/*
 * Serves resource data from a 256 KiB heap buffer as an InputStream while answering the resource
 * interface. The animation section comes from its own field and every other query goes to
 * delegate. The stream getter returns this object, so readers consume the buffer from its position
 * to its limit.
 */
package miteren;

import java.io.InputStream;
import java.nio.ByteBuffer;

import net.minecraft.client.resources.IResource;
import net.minecraft.client.resources.data.IMetadataSection;
import net.minecraft.util.ResourceLocation;

final class ResourceInputStream extends InputStream implements IResource {
    public ByteBuffer buffer= ByteBuffer.allocate(256*1024);
    public IMetadataSection animation;
    public IResource delegate;

    @Override
    public final int read() {
        if (!buffer.hasRemaining())
            return -1;
        // Masking with 0xFF gives the byte as 0 to 255, so -1 only ever means end of data.
        return buffer.get() & 0xFF;
    }

    @Override
    public final int read(byte[] out, int begin, int length) {
        // The last test is written as a subtraction so that begin + length cannot overflow.
        if (begin < 0 || length < 0 || length > out.length - begin) {
            throw new IndexOutOfBoundsException();
        }
        if (length == 0)
            return 0;
        if (buffer.hasRemaining()) {
            // Copies at most what remains; for example, asking for 100 with 40 left returns 40,
            // and the next call returns -1.
            int i = Math.min(length, buffer.remaining());
            buffer.get(out, begin, i);
            return i;
        }
        return -1;
    }

    @Override
    public final int available() {
        return buffer.remaining();
    }

    @Override
    public final ResourceLocation func_177241_a() {
        return delegate.func_177241_a();
    }

    @Override
    public final IMetadataSection func_110526_a(String sectionName) {
        // animation is returned even when null, and the delegate is not asked.
        if (sectionName.equals("animation")) {
            return animation;
        }
        return delegate.func_110526_a(sectionName);
    }

    @Override
    public final String func_177240_d() {
        return delegate.func_177240_d();
    }

    @Override
    public final boolean func_110528_c() {
        return delegate.func_110528_c();
    }

    @Override
    public final InputStream func_110527_b() {
        return this;
    }

    public ResourceInputStream() {
    }
}
