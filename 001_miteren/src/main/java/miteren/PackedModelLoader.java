package miteren;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.renderer.block.model.ModelResourceLocation;
import net.minecraft.client.resources.IResource;
import net.minecraft.client.resources.IResourceManager;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.client.model.ICustomModelLoader;
import net.minecraftforge.client.model.IModel;

/**
 * The loader in the platform's loader list (BlockModelRegistry.modelLoaders): block model files are
 * read into AttributeSets and handed out as the project's models (ChunkHelper.createModel).
 */
final class PackedModelLoader implements ICustomModelLoader {
    static final PackedModelLoader INSTANCE = new PackedModelLoader();

    private volatile IResourceManager resourceManager;

    /** Parsed model files by model name ("minecraft:block/stone"); emptied on each reload. */
    private final Map models = new ConcurrentHashMap();

    @Override
    public void onResourceManagerReload(IResourceManager manager) {
        this.resourceManager = manager;
        this.models.clear();
    }

    /** Plain block model locations, as the platform gives them: "models/block/...". */
    @Override
    public boolean accepts(ResourceLocation location) {
        return !(location instanceof ModelResourceLocation) && location.func_110623_a().startsWith("models/block/");
    }

    @Override
    public IModel loadModel(ResourceLocation location) throws Exception {
        String name = location.func_110624_b() + ':' + location.func_110623_a().substring("models/".length());
        return ChunkHelper.createModel(modelData(name), name);
    }

    /** The parsed file of a model name such as "block/cube" (a parent reference). */
    AttributeSet modelData(String name) throws IOException {
        ResourceLocation model = new ResourceLocation(name);
        String key = model.toString();
        AttributeSet data = (AttributeSet) this.models.get(key);
        if (data == null) {
            IResourceManager manager = this.resourceManager;
            if (manager == null) {
                throw new IOException("no resources for model " + key);
            }
            ResourceLocation file = new ResourceLocation(model.func_110624_b() + ":models/" + model.func_110623_a() + ".json");
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            IResource resource = manager.func_110536_a(file);
            try (InputStream in = resource.func_110527_b()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
            } finally {
                resource.close();
            }
            data = ChunkHelper.lookup(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
            this.models.put(key, data);
        }
        return data;
    }
}
