// Stand-in for the game's net.minecraft.client.renderer.BufferBuilder: only the members miteren calls.
package net.minecraft.client.renderer;

import java.nio.ByteBuffer;

import net.minecraft.client.renderer.vertex.VertexFormat;

public class BufferBuilder {
    private ByteBuffer field_179001_a;
    private int field_178997_d;
    private VertexFormat field_179011_q;
    private int field_179006_k;

    public BufferBuilder(int bufferSize) {
        this.field_179001_a = ByteBuffer.allocateDirect(bufferSize * 4);
    }

    public void func_181668_a(int drawMode, VertexFormat format) {
        this.field_179006_k = drawMode;
        this.field_179011_q = format;
        this.field_178997_d = 0;
    }

    /**
     * The position, texture, colour and lightmap setters ignore their arguments and write nothing.
     * func_181675_d only counts vertices, and func_181672_a returns null rather than a state
     * snapshot as the game does.
     */
    public BufferBuilder func_181662_b(double x, double y, double z) {
        return this;
    }

    public BufferBuilder func_187315_a(double u, double v) {
        return this;
    }

    public BufferBuilder func_181669_b(int red, int green, int blue, int alpha) {
        return this;
    }

    public void func_181675_d() {
        ++this.field_178997_d;
    }

    public void func_178969_c(double x, double y, double z) {
    }

    public void func_178977_d() {
    }

    public int func_178989_h() {
        return this.field_178997_d;
    }

    public BufferBuilder.State func_181672_a() {
        return null;
    }

    public class State {
    }

    public BufferBuilder func_181666_a(float red, float green, float blue, float alpha) {
        return this;
    }

    public BufferBuilder func_187314_a(int skyLight, int blockLight) {
        return this;
    }

    public VertexFormat func_178973_g() {
        return this.field_179011_q;
    }
}
