// Stand-in for the game's net.minecraft.client.renderer.block.model.IBakedModel: only the members miteren calls.
package net.minecraft.client.renderer.block.model;

import java.util.List;

import net.minecraft.block.state.IBlockState;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.util.EnumFacing;

public interface IBakedModel {
    List func_188616_a(IBlockState state, EnumFacing side, long rand);

    boolean func_177555_b();

    boolean func_177556_c();

    boolean func_188618_c();

    TextureAtlasSprite func_177554_e();

    ItemCameraTransforms func_177552_f();

    ItemOverrideList func_188617_f();

    // The platform's form returns a Pair of the model and its Matrix4f.
    default Object handlePerspective(ItemCameraTransforms.TransformType type) {
        return null;
    }
}
