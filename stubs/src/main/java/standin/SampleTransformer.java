// Stand-in mod transformer for the sample run: says which of the game's classes it is given, unchanged.
package standin;

import net.minecraft.launchwrapper.IClassTransformer;

public class SampleTransformer implements IClassTransformer {
    @Override
    public byte[] transform(String name, String transformedName, byte[] basicClass) {
        if (basicClass != null && transformedName.startsWith("net.minecraft.client.")) {
            System.out.println("SampleTransformer: transforming " + transformedName);
        }
        return basicClass;
    }
}
