/*
 * Stands in for BufferBuilder but keeps vertices in an int array. The position, texture, color,
 * float color and light calls hand this builder to ChunkHelper and return its result.
 * func_181675_d moves bufferOffset forward by one stride. Every other override here throws
 * UnsupportedOperationException, so callers may use only that subset.
 */
package miteren;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import net.minecraft.client.renderer.BufferBuilder;
import net.minecraft.client.renderer.vertex.VertexFormat;

final class RawBufferBuilder extends BufferBuilder {

   /**
    * Index into rawBuffer in int units, not bytes; within this class only func_181675_d changes
    * it.
    */
   public int bufferOffset;

   public int vertexCount;

   public int colorRgba;

   public float uOffset;

   public float vOffset;

   public int drawMode;

   /**
    * Allocated once in the constructor; nothing in this class grows it.
    */
   public int[] rawBuffer;

   public final void func_178978_a(float x, float y, float z, int index) {
      throw new UnsupportedOperationException();
   }

   @Override
   public final BufferBuilder.State func_181672_a() {
      throw new UnsupportedOperationException();
   }

   public final BufferBuilder func_187314_a(int skyLight, int blockLight) {
      return ChunkHelper.lightmap(this, skyLight, blockLight);
   }

   public final BufferBuilder func_181663_c(float x, float y, float z) {
      throw new UnsupportedOperationException();
   }

   @Override
   public final void func_178977_d() {
      throw new UnsupportedOperationException();
   }

   public final int func_78909_a(int index) {
      throw new UnsupportedOperationException();
   }

   public final void func_178990_f(float red, float green, float blue) {
      throw new UnsupportedOperationException();
   }

   @Override
   public final void func_178969_c(double x, double y, double z) {
      throw new UnsupportedOperationException();
   }

   public final ByteBuffer func_178966_f() {
      throw new UnsupportedOperationException();
   }

   @Override
   public final void func_181675_d() {
      // Dividing the stride by 4 converts it to int slots: with a stride of 28, the offset moves
      // by 7.
      this.bufferOffset += VertexLayout.stride / 4;
   }

   @Override
   public final BufferBuilder func_187315_a(double u, double v) {
      return ChunkHelper.tex(this, u, v);
   }

   public final void func_78914_f() {
      throw new UnsupportedOperationException();
   }

   public final void func_178975_e(float x, float y, float z) {
      throw new UnsupportedOperationException();
   }

   /**
    * Native byte order, captured once at class load.
    */
   static final boolean bigEndian = ByteOrder.nativeOrder() == ByteOrder.BIG_ENDIAN;

   public final void putColorRGBA(int index, int red, int green, int blue, int alpha) {
      throw new UnsupportedOperationException();
   }

   public final BufferBuilder func_181666_a(float red, float green, float blue, float alpha) {
      return ChunkHelper.colorFloat(this, red, green, blue, alpha);
   }

   public final VertexFormat func_178973_g() {
      throw new UnsupportedOperationException();
   }

   public final void func_178987_a(double x, double y, double z) {
      throw new UnsupportedOperationException();
   }

   @Override
   public final BufferBuilder func_181662_b(double x, double y, double z) {
      return ChunkHelper.pos(this, x, y, z);
   }

   @Override
   public final void func_181668_a(int mode, VertexFormat format) {
      throw new UnsupportedOperationException();
   }

   public RawBufferBuilder() {
      // The parent gets a capacity of 0; this class's vertex storage is rawBuffer.
      super(0);
      // Sized as 4096 * stride / 4 ints, the same unit bufferOffset advances by: a stride of 28
      // gives 28672 slots.
      this.rawBuffer = new int[4096 * VertexLayout.stride / 4];
   }

   @Override
   public final BufferBuilder func_181669_b(int red, int green, int blue, int alpha) {
      return ChunkHelper.color(this, red, green, blue, alpha);
   }

   public final void func_178981_a(int[] data) {
      throw new UnsupportedOperationException();
   }

   public final void func_178968_d(int argb) {
      throw new UnsupportedOperationException();
   }

   @Override
   public final int func_178989_h() {
      throw new UnsupportedOperationException();
   }

   public final int func_178979_i() {
      throw new UnsupportedOperationException();
   }

   public final void func_178993_a(BufferBuilder.State state) {
      throw new UnsupportedOperationException();
   }

   public final void func_178962_a(int first, int second, int third, int fourth) {
      throw new UnsupportedOperationException();
   }

   public final void func_178994_b(float red, float green, float blue, int index) {
      throw new UnsupportedOperationException();
   }

   public final void func_181674_a(float x, float y, float z) {
      throw new UnsupportedOperationException();
   }

   public final void func_178965_a() {
      throw new UnsupportedOperationException();
   }
}
