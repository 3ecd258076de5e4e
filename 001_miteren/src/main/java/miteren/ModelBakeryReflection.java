/*
 * Looks up reflective handles into ModelBakery and ModelManager once, at class initialization, and
 * keeps them in static finals.
 */
package miteren;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.renderer.block.model.IBakedModel;
import net.minecraft.client.renderer.block.model.ModelBakery;
import net.minecraft.client.renderer.block.model.ModelManager;

@SuppressWarnings("nls")
public class ModelBakeryReflection
{
    static final boolean assertionsOff = !ModelBakeryReflection.class.desiredAssertionStatus();

    static
    {
        java.lang.Class crashReport = ModelBakery.class;
        // prepareReflection runs before any lookup. If a lookup throws, class initialization
        // fails, and later uses of this class report that failure.
        AsmUtil.prepareReflection();
        variantNames = (Set) AsmUtil.getStaticField(crashReport, "field_177602_b");
        // The baked-model field is found by its type, IBakedModel, not by its name.
        bakedModelField = AsmUtil.findField(ModelManager.class, IBakedModel.class);
        variantNamesInit = AsmUtil.findMethod(ModelBakery.class, "initVariantNames", new Class[] { Map.class });
        customVariants = (Map) AsmUtil.getStaticField(ModelBakery.class, "customVariantNames");
    }

    public static final Method variantNamesInit;
    public static final Map customVariants;
    public static final Set variantNames;
    public static final Field bakedModelField;
}
