/*
 * Texture map populator that registers a ResourceLocation for each string in the set it was given.
 */
package miteren;

import java.util.Iterator;
import java.util.Set;

import net.minecraft.client.renderer.texture.ITextureMapPopulator;
import net.minecraft.client.renderer.texture.TextureMap;
import net.minecraft.util.ResourceLocation;

final class SpriteCollector implements ITextureMapPopulator
{
    private Set names;

    public SpriteCollector(Set names)
    {
        this.names = names;
    }

    @SuppressWarnings("nls")
    @Override
    public final void func_177059_a(TextureMap map)
    {
        for (Iterator it = names.iterator(); it.hasNext();)
        {
            // The set is held by reference, so names added later are registered on later calls;
            // non-String elements fail the cast.
            java.lang.String key = (java.lang.String) it.next();
            map.func_174942_a(new ResourceLocation(key));
        }
    }
}
