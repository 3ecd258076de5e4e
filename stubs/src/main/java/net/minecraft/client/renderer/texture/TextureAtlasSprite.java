// Stand-in for the game's net.minecraft.client.renderer.texture.TextureAtlasSprite: only the members miteren calls.
package net.minecraft.client.renderer.texture;

public class TextureAtlasSprite {
    protected int field_110982_k;
    protected float field_110979_l;
    /**
     * 1.0F here; the game leaves bounds zero until stitching.
     */
    protected float field_110980_m = 1.0F;
    protected float field_110977_n;
    protected float field_110978_o = 1.0F;

    public float func_94214_a(double u) {
        return this.field_110979_l + (this.field_110980_m - this.field_110979_l) * (float) u / 16.0F;
    }

    public float func_94207_b(double v) {
        return this.field_110977_n + (this.field_110978_o - this.field_110977_n) * (float) v / 16.0F;
    }
}
