// Stand-in mod for the sample run: a coremod (named in fml.coreMods.load) that registers its transformer with
// launchwrapper's class loader.
package standin;

import net.minecraft.launchwrapper.Launch;

public class SampleCoreMod {
    public SampleCoreMod() {
        Launch.classLoader.registerTransformer("standin.SampleTransformer");
    }
}
