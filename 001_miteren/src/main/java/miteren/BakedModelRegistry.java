/*
 * Adapts ChunkHelper's baked-model store to the IRegistry interface through one shared INSTANCE.
 * func_82594_a and func_82595_a cast keys to ModelResourceLocation and values to IBakedModel and
 * forward to ChunkHelper, so a key of another type fails with ClassCastException.
 */
package miteren;

import java.util.Iterator;
import java.util.Set;

import net.minecraft.client.renderer.block.model.IBakedModel;
import net.minecraft.client.renderer.block.model.ModelResourceLocation;
import net.minecraft.util.registry.IRegistry;

public final class BakedModelRegistry implements IRegistry {
    public static final BakedModelRegistry INSTANCE = new BakedModelRegistry();

    @Override
    @SuppressWarnings("deprecation")
    public final Object func_82594_a(Object m) {
        return ChunkHelper.getBakedModel((ModelResourceLocation) m);
    }

    @Override
    public final void func_82595_a(Object resource, Object model) {
        ChunkHelper.putBakedModel((ModelResourceLocation) resource, (IBakedModel) model);
    }

    /**
     * Only the two forwarding calls work; iteration and the key set throw.
     */
    @Override
    public final Iterator iterator() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final Set func_148742_b() {
        throw new UnsupportedOperationException();
    }
}
