/*
 * Root configuration object. Each section is a field tagged with a FieldAlias string and created
 * on construction, so no section is null.
 */
package miteren;

import java.util.LinkedHashMap;
import java.util.Map;

public class ModConfig {
    @FieldAlias(value = "worldrenderer updates")
    public final Map<String, SyncMode> worldRendererConfigs;
    @FieldAlias(value = "transparent tweaks")
    public final TransparentTweaks transparentTweaks;
    @FieldAlias(value = "debug")
    public final DebugOptions debugOptions;
    @FieldAlias(value = "extra tweaks")
    public final RenderOptions extraTweaks = new RenderOptions();

    public ModConfig() {
        this.transparentTweaks = new TransparentTweaks();
        // LinkedHashMap keeps entries in insertion order.
        this.worldRendererConfigs = new LinkedHashMap<String, SyncMode>();
        this.debugOptions = new DebugOptions();
    }
}
