// Stand-in for the platform's net.minecraftforge.client.model.IModel: only the members miteren calls.
package net.minecraftforge.client.model;

import java.util.Collection;
import java.util.Collections;
import java.util.function.Function;

import com.google.common.collect.ImmutableMap;

import net.minecraft.client.renderer.block.model.IBakedModel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.renderer.vertex.VertexFormat;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.common.model.IModelState;

public interface IModel {
    default Collection<ResourceLocation> getDependencies() {
        return Collections.emptyList();
    }

    default Collection<ResourceLocation> getTextures() {
        return Collections.emptyList();
    }

    default IBakedModel bake(IModelState state, VertexFormat format, Function<ResourceLocation, TextureAtlasSprite> bakedTextureGetter) {
        return null;
    }

    /**
     * This stub returns null, while Forge's default returns the identity transformation.
     */
    default IModelState getDefaultState() {
        return null;
    }

    default IModel retexture(ImmutableMap<String, String> textures) {
        return this;
    }
}
