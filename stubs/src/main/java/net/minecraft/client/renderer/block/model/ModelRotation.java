// Stand-in for the game's net.minecraft.client.renderer.block.model.ModelRotation: only the members miteren calls.
package net.minecraft.client.renderer.block.model;

import net.minecraftforge.common.model.IModelState;

public enum ModelRotation implements IModelState {
    X0_Y0;
}
