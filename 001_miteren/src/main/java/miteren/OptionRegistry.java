package miteren;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.world.chunk.storage.ExtendedBlockStorage;

public class OptionRegistry
{
    /**
     * Keyed by OptionKey, so iteration follows enum declaration order.
     */
    public static final Map               optionMap   = new EnumMap(OptionKey.class);
    public static boolean                 initialized;

    /**
     * Whether the other mod is present. All keys are looked up together on the first call: OptiFine
     * by its Forge tweaker class, ShadersMod by the class ShaderCompatibility reads, NotEnoughIds by
     * the field it adds to ExtendedBlockStorage. Class files are only looked for, not loaded.
     */
    public static boolean isPresent(OptionKey key)
    {
        synchronized (optionMap)
        {
            if (!initialized)
            {
                ClassLoader loader = OptionRegistry.class.getClassLoader();
                optionMap.put(OptionKey.OptiFine, loader.getResource("optifine/OptiFineForgeTweaker.class") != null);
                optionMap.put(OptionKey.ShadersMod, loader.getResource("shadersmodcore/client/Shaders.class") != null);
                optionMap.put(OptionKey.NotEnoughIds, AsmUtil.findField(ExtendedBlockStorage.class, "block16BArray", false) != null);
                initialized = true;
            }
            return Boolean.TRUE.equals(optionMap.get(key));
        }
    }
}
