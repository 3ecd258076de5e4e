/*
 * Stands in for BufferBuilder with its own fixed direct buffer. Position, color, texture and
 * lightmap calls return ChunkHelper.chain, ending a vertex advances the int view by seven ints,
 * and the format getter always gives one fixed format. Every other call declared here throws
 * UnsupportedOperationException. The parent is built with size 0, so storage comes only from
 * buffer and intView.
 */
package miteren;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

import net.minecraft.client.renderer.BufferBuilder;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.client.renderer.vertex.VertexFormat;

import org.lwjgl.BufferUtils;

final class NoOpBufferBuilder extends BufferBuilder {
    /**
     * Int view over buffer's bytes; its position counts the ints already used, seven for each
     * finished vertex.
     */
    public IntBuffer intView;
    public ByteBuffer buffer;

    /**
     * Despite its name, this is true exactly when the platform's native byte order is big-endian.
     */
    static final boolean assertionsOff;
    static {
        assertionsOff = ByteOrder.nativeOrder() == ByteOrder.BIG_ENDIAN;
    }

    @Override
    public final void func_181675_d() {
        // Each finished vertex takes seven ints (28 bytes). The 896-int view allows 128 ends; a
        // 129th would set the position past the limit, which IntBuffer rejects with
        // IllegalArgumentException.
        intView.position(intView.position() + 7);
        return;
    }

    @Override
    public final BufferBuilder func_181662_b(double x, double y, double z) {
        // The coordinates go to ChunkHelper.chain with this builder, and its result is returned so
        // calls can be chained.
        return ChunkHelper.chain(this, x, y, z);
    }

    public final void func_178975_e(float param, float param2, float param3) {
        throw new UnsupportedOperationException();
    }

    public final void func_178994_b(float param, float param2, float param3, int param4) {
        throw new UnsupportedOperationException();
    }

    public final void func_178962_a(int param, int param2, int param3, int param4) {
        throw new UnsupportedOperationException();
    }

    public final ByteBuffer func_178966_f() {
        throw new UnsupportedOperationException();
    }

    public final void func_178981_a(int[] param) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final BufferBuilder.State func_181672_a() {
        throw new UnsupportedOperationException();
    }

    public final BufferBuilder func_187314_a(int skyLight, int blockLight) {
        // Both light values are dropped; only the builder is passed on.
        return ChunkHelper.chain(this);
    }

    public final void func_178965_a() {
        throw new UnsupportedOperationException();
    }

    public final BufferBuilder func_181666_a(float red, float green, float blue, float alpha) {
        // The float color overload routes to ChunkHelper.chain just as the int overload below
        // does.
        return ChunkHelper.chain(this, red, green, blue, alpha);
    }

    public final void func_178968_d(int param) {
        throw new UnsupportedOperationException();
    }

    public final BufferBuilder func_181663_c(float param, float param2, float param3) {
        throw new UnsupportedOperationException();
    }

    public final void func_178990_f(float param, float param2, float param3) {
        throw new UnsupportedOperationException();
    }

    public final int func_178979_i() {
        throw new UnsupportedOperationException();
    }

    public final void func_178993_a(BufferBuilder.State bufferbuilder_state) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final int func_178989_h() {
        throw new UnsupportedOperationException();
    }

    public final void func_181674_a(float param, float param2, float param3) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final BufferBuilder func_181669_b(int red, int green, int blue, int alpha) {
        return ChunkHelper.chain(this, red, green, blue, alpha);
    }

    public final void func_78914_f() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void func_178969_c(double x, double y, double z) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final BufferBuilder func_187315_a(double u, double v) {
        // The texture coordinates go to ChunkHelper.chain unchanged.
        return ChunkHelper.chain(this, u, v);
    }

    public final void func_178978_a(float param, float param2, float param3, int param4) {
        throw new UnsupportedOperationException();
    }

    public final VertexFormat func_178973_g() {
        // Always reports the same fixed format, whatever was set before.
        return DefaultVertexFormats.field_176599_b;
    }

    @Override
    public final void func_181668_a(int drawMode, VertexFormat vertexFormatIn) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void func_178977_d() {
        throw new UnsupportedOperationException();
    }

    public final void func_178987_a(double param1, double param2, double param3) {
        throw new UnsupportedOperationException();
    }

    public NoOpBufferBuilder() {
        // Parent storage is requested with size 0; the vertex data lives in buffer.
        super(0);
        // BufferUtils.createByteBuffer gives a direct buffer in native byte order; 3584 bytes is
        // 896 ints.
        buffer = BufferUtils.createByteBuffer(3584);
        // The view starts at position 0, shares content with buffer and takes buffer's byte order.
        intView = buffer.asIntBuffer();
    }

        public final void putColorRGBA(int index, int value, int position, int size, int offset) {
            throw new UnsupportedOperationException();
        }

    public final int func_78909_a(int param) {
        throw new UnsupportedOperationException();
    }
}
