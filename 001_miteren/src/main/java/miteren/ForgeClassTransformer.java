/*
 * Rewrites the class bytes of specific launcher and Forge classes, chosen by exact match on the
 * transformed name, and returns every other buffer unchanged. Some rewrites run only when
 * patchesEnabled is true, which is read once during class initialization. Both name-mapping
 * methods return their input as is.
 */
package miteren;

import java.nio.ByteBuffer;

import miteren.launch.ClassTransformer;

public final class ForgeClassTransformer implements ClassTransformer {

   public static final String launchDescriptor;

   public static final String stubDescriptor;

   static final boolean patchesEnabled;

   static {
      // The assignment inside the expression also sets launchInternalName to the slash-separated
      // internal name, which is then wrapped as an L...; type descriptor.
      launchDescriptor = "L" + (launchInternalName = miteren.launch.LaunchClassLoader.class.getName().replace('.', '/')) + ";";
      stubDescriptor = "Lfastcraft/fh;";
      patchesEnabled = AsmUtil.patchesEnabled();
   }

   public final String unmapClass(String name) {
      return name;
   }

   /**
    * Assigned in the static initializer above while launchDescriptor is built.
    */
   public static final String launchInternalName;

   public final String remapClass(String name) {
      return name;
   }

   /**
    * A null buffer means there are no bytes to patch, so null is returned before any name
    * matching.
    */
   public final ByteBuffer transform(String transformedName, String name, ByteBuffer buffer, miteren.launch.ClassProvider provider) {
      if (buffer == null) {
         return null;
      } else {
         switch (transformedName) {
            case "net.minecraft.launchwrapper.Launch":
               return AsmUtil.patchLaunch(buffer);
            case "net.minecraft.launchwrapper.ITweaker":
               return AsmUtil.patchTweakerInterface(buffer);
            // The three vanilla tweaker classes share one rewrite.
            case "net.minecraft.launchwrapper.AlphaVanillaTweaker":
            case "net.minecraft.launchwrapper.IndevVanillaTweaker":
            case "net.minecraft.launchwrapper.VanillaTweaker":
               return AsmUtil.patchVanillaTweaker(buffer);
            case "net.minecraft.launchwrapper.LaunchClassLoader":
               return AsmUtil.patchLaunchClassLoader(buffer);
            case "net.minecraftforge.fml.relauncher.CoreModManager":
               return AsmUtil.patchCoreModManager(buffer);
            case "net.minecraftforge.fml.common.asm.transformers.ModAccessTransformer":
               return AsmUtil.patchModAccessTransformer(buffer);
            case "net.minecraftforge.fml.common.Loader":
               return AsmUtil.patchLoader(buffer);
            case "net.minecraftforge.common.util.EnumHelper":
               // When patchesEnabled is false, these gated classes pass through untouched.
               return patchesEnabled ? AsmUtil.patchEnumHelper(buffer) : buffer;
            case "net.minecraftforge.fml.common.registry.FinalFieldHelper":
               return patchesEnabled ? AsmUtil.patchFinalFieldHelper(buffer) : buffer;
            case "net.minecraftforge.fml.common.registry.ObjectHolderRegistry":
               return patchesEnabled ? AsmUtil.patchObjectHolderRegistry(buffer) : buffer;
            case "net.minecraftforge.fml.common.asm.transformers.BlamingTransformer$VersionVisitor":
               return patchesEnabled ? AsmUtil.patchVersionVisitor(buffer) : buffer;
            case "net.minecraft.init.Blocks":
            case "net.minecraft.init.Items":
               return patchesEnabled ? AsmUtil.patchRegistryHolder(buffer) : buffer;
            case "net.minecraftforge.fml.common.launcher.FMLTweaker":
               return AsmUtil.patchFmlTweaker(buffer);
            default:
               return buffer;
         }
      }
   }
}
