// Stand-in for the game's net.minecraft.client.renderer.block.model.ModelResourceLocation: only the members miteren calls.
package net.minecraft.client.renderer.block.model;

import net.minecraft.util.ResourceLocation;

public class ModelResourceLocation extends ResourceLocation {
    public ModelResourceLocation(String location) {
        super(location);
    }
}
