/*
 * Static setup for other mods. It caches the default reflection flags and looks up the Shaders
 * isShadowPass field only when the ShadersMod option is present, leaving it null otherwise. It
 * also makes block16BArray accessible when NotEnoughIds is present.
 */
package miteren;

import java.lang.reflect.Field;

import net.minecraft.world.chunk.storage.ExtendedBlockStorage;

public final class ShaderCompatibility
{
  public static final Field shadowPassField;
  public static final int reflectionFlags;
  static final boolean shadersModEnabled;

  static
  {
    reflectionFlags = PropertyUtil.getDefaultFlags();

    shadowPassField = (shadersModEnabled = OptionRegistry.isPresent(OptionKey.ShadersMod)) ? AsmUtil.findField("shadersmodcore.client.Shaders", "isShadowPass") : null;

    if (OptionRegistry.isPresent(OptionKey.NotEnoughIds)) {
      AsmUtil.makeAccessible(ExtendedBlockStorage.class, "block16BArray", false);
    }
  }
}
