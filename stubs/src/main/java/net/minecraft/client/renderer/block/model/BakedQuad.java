// Stand-in for the game's net.minecraft.client.renderer.block.model.BakedQuad (with the platform's constructor): only the members miteren calls.
package net.minecraft.client.renderer.block.model;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.renderer.vertex.VertexFormat;
import net.minecraft.util.EnumFacing;

public class BakedQuad {
    protected final int[] field_178215_a;
    protected final int field_178213_b;
    protected final EnumFacing field_178214_c;
    protected final TextureAtlasSprite field_187509_d;
    protected final boolean applyDiffuseLighting;
    protected final VertexFormat format;

    public BakedQuad(int[] vertexData, int tintIndex, EnumFacing face, TextureAtlasSprite sprite, boolean applyDiffuseLighting, VertexFormat format) {
        this.field_178215_a = vertexData;
        this.field_178213_b = tintIndex;
        this.field_178214_c = face;
        this.field_187509_d = sprite;
        this.applyDiffuseLighting = applyDiffuseLighting;
        this.format = format;
    }

    public int[] func_178209_a() {
        return this.field_178215_a;
    }

    public int func_178211_c() {
        return this.field_178213_b;
    }

    public EnumFacing func_178210_d() {
        return this.field_178214_c;
    }

    public TextureAtlasSprite func_187508_a() {
        return this.field_187509_d;
    }

    public boolean shouldApplyDiffuseLighting() {
        return this.applyDiffuseLighting;
    }

    public VertexFormat getFormat() {
        return this.format;
    }
}
