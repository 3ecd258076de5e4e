// Stand-in for the game's net.minecraft.client.renderer.block.model.ModelBakery: only the members miteren calls.
package net.minecraft.client.renderer.block.model;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ModelBakery {
    private static final Set<String> field_177602_b = new HashSet<String>();
    protected static final ModelResourceLocation field_177604_a = new ModelResourceLocation("builtin/missing");
    private static final String field_188641_d = "{}";
    private static final String field_188643_q = "{}";
    private static final Map<Object, Object> customVariantNames = new HashMap<Object, Object>();

    // Looked up by reflection; static, as the variant-init rewrite leaves it.
    private static void initVariantNames(Map<Object, Object> variantNames) {
    }
}
