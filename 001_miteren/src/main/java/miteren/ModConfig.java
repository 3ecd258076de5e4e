package miteren;

import java.util.HashMap;
import java.util.Map;

public class ModConfig {
    /**
     * The labels name the config sections. Every section is final and created in the constructor,
     * so none is null.
     */
    @ConfigLabel(value = "worldrenderer updates")
    public final Map<String, SyncMode> worldRendererConfigs;
    @ConfigLabel(value = "transparent tweaks")
    public final TransparentTweaks transparentTweaks;
    @ConfigLabel(value = "debug")
    public final DebugOptions debugOptions;
    @ConfigLabel(value = "extra tweaks")
    public final RenderOptions extraTweaks = new RenderOptions();

    public ModConfig() {
        this.transparentTweaks = new TransparentTweaks();
        this.worldRendererConfigs = new HashMap<String, SyncMode>();
        this.debugOptions = new DebugOptions();
    }
}
