// Stand-in for the modding platform's net.minecraftforge.fml.common.MetadataCollection: only the members miteren calls.
package net.minecraftforge.fml.common;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class MetadataCollection {
    private final Map<String, ModMetadata> metadatas = new HashMap<String, ModMetadata>();

    // Reading mcmod.info is left out: every stream gives an empty collection.
    public static MetadataCollection from(InputStream inputStream, String sourceName) {
        return new MetadataCollection();
    }

    public ModMetadata getMetadataForId(String modId, Map<String, Object> extraData) {
        ModMetadata metadata = this.metadatas.get(modId);
        if (metadata == null) {
            metadata = new ModMetadata();
            metadata.modId = modId;
            metadata.name = (String) extraData.get("name");
            metadata.version = (String) extraData.get("version");
            this.metadatas.put(modId, metadata);
        }
        return metadata;
    }
}
