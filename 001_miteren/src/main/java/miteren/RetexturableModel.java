/*
 * A Forge IModel over a serialized AttributeSet and a model name. getDependencies reads resource
 * names from the set's bytes. retexture builds a new model from an altered AttributeSet through
 * ChunkHelper. Block models bake through ChunkHelper using the QuadBuilder from
 * BlockModelRegistry.threadLocalCache, and getTextures collects names the same way. Item models
 * skip that path and come from ChunkHelper.getItemModel by location.
 */
package miteren;

import com.google.common.collect.ImmutableMap;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.function.Function;

import net.minecraft.client.renderer.block.model.IBakedModel;
import net.minecraft.client.renderer.block.model.ModelResourceLocation;
import net.minecraft.client.renderer.block.model.ModelRotation;
import net.minecraft.client.renderer.vertex.VertexFormat;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.client.model.IModel;
import net.minecraftforge.common.model.IModelState;

final class RetexturableModel implements IModel {
    private AttributeSet modelData;
    private String modelName;
    private boolean isItem;

    public final Collection getDependencies() {
        byte[] bytes = this.modelData.bytes;
        if (bytes == null)
        {
            return Collections.emptyList();
        }
        else
        {
            List list = new ArrayList();
            ByteBuffer buffer = ByteBuffer.wrap(bytes);
            // The do-while reads at least one entry, so a non-null empty array still calls
            // nextEntryPosition once. Each round moves to the next entry, reads its string and
            // wraps it as a ResourceLocation until the buffer is exhausted.
            do
            {
                buffer.position(ChunkHelper.nextEntryPosition(buffer));
                String itemName = ChunkHelper.readString(buffer);
                list.add(new ResourceLocation(itemName));
            }
            while (buffer.hasRemaining());

            return list;
        }
    }

    public RetexturableModel(AttributeSet data, String model, boolean item) {
        this.modelData = data;
        this.modelName = model;
        this.isItem = item;
    }

    public final IModelState getDefaultState() {
        // The default state is ModelRotation.X0_Y0, with no rotation.
        return ModelRotation.X0_Y0;
    }

    public final IModel retexture(ImmutableMap textures) {
        // With no overrides this model itself is returned. Otherwise the changes go to a new
        // AttributeSet built from this one.
        if (textures.isEmpty())
        {
            return this;
        }
        else
        {
            AttributeSet data = new AttributeSet(this.modelData);
            Iterator i = textures.entrySet().iterator();

            while (i.hasNext())
            {
                java.util.Map.Entry entry = (java.util.Map.Entry)i.next();
                // Pairs are applied in the map's insertion order, with keys and values cast to
                // String.
                ChunkHelper.setTexture(data, (String)entry.getKey(), (String)entry.getValue());
            }

            return ChunkHelper.createModel(data, this.modelName);
        }
    }

    public final IBakedModel bake(IModelState state, VertexFormat format, Function textureGetter) {
        // The location is built on both paths but used only for items.
        ModelResourceLocation location = new ModelResourceLocation(this.modelName);
        if (this.isItem)
        {
            return ChunkHelper.getItemModel(location);
        }
        else
        {
            try
            {
                return ChunkHelper.bakeModel((QuadBuilder) BlockModelRegistry.threadLocalCache.get(), this.modelData, this.modelName);
            }
            catch (IOException e)
            {
                // An IOException is logged with the model name and message, and
                // ChunkHelper.missingModel() is returned, so baking carries on.
                AsmUtil.logError(BlockModelRegistry.modelLogger, "Error processing IModel %s", this.modelName, e.getMessage());
                return ChunkHelper.missingModel();
            }
        }
    }

    final public Collection getTextures() {
        // Names are gathered in a set, so a texture used several times appears once in the result.
        Set textures = new ObjectHashSet((byte)0);

        try
        {
            ChunkHelper.collectTextures((QuadBuilder)BlockModelRegistry.threadLocalCache.get(), this.modelData, this.modelName, textures);
        }
        catch (Exception e)
        {
            // collectTextures may throw an IOException without declaring it
            if (e instanceof IOException)
            {
                throw new RuntimeException(e);
            }
            // The rethrow of e compiles because the try body declares no checked exception, so
            // precise rethrow treats e as unchecked.
            throw e;
        }

        if (textures.isEmpty())
        {
            return Collections.emptyList();
        }
        else
        {
            // Each name becomes a ResourceLocation, in the set's iteration order.
            List result = new ArrayList(textures.size());
            Iterator i = textures.iterator();
            while (i.hasNext())
            {
                String key = (String)i.next();
                result.add(new ResourceLocation(key));
            }
            return result;
        }
    }
}
