// Stand-in for the game's net.minecraft.client.renderer.block.model.ModelManager: only the members miteren calls.
package net.minecraft.client.renderer.block.model;

public class ModelManager {
    private IBakedModel field_174954_c;
}
