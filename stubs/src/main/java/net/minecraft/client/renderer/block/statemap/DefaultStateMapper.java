// Stand-in for the game's net.minecraft.client.renderer.block.statemap.DefaultStateMapper: only the members miteren calls.
package net.minecraft.client.renderer.block.statemap;

import net.minecraft.block.state.IBlockState;
import net.minecraft.client.renderer.block.model.ModelResourceLocation;

public class DefaultStateMapper extends StateMapperBase {
    @Override
    protected ModelResourceLocation func_178132_a(IBlockState state) {
        return null;
    }
}
