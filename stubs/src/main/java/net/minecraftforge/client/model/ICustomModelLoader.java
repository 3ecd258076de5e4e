// Stand-in for the platform's net.minecraftforge.client.model.ICustomModelLoader (the reload method comes from its
// resource-reload parent there): only the members miteren calls.
package net.minecraftforge.client.model;

import net.minecraft.client.resources.IResourceManager;
import net.minecraft.util.ResourceLocation;

public interface ICustomModelLoader {
    void onResourceManagerReload(IResourceManager resourceManager);

    boolean accepts(ResourceLocation modelLocation);

    IModel loadModel(ResourceLocation modelLocation) throws Exception;
}
