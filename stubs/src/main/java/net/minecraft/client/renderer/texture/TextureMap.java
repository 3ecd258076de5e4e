// Stand-in for the game's net.minecraft.client.renderer.texture.TextureMap: only the members miteren calls.
package net.minecraft.client.renderer.texture;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.util.ResourceLocation;

public class TextureMap extends AbstractTexture {
    private final List<TextureAtlasSprite> field_94258_i = new ArrayList<TextureAtlasSprite>();
    private final Map<String, TextureAtlasSprite> field_110574_e = new HashMap<String, TextureAtlasSprite>();
    private final Map<String, TextureAtlasSprite> field_94252_e = new HashMap<String, TextureAtlasSprite>();
    private int field_147636_j;

    public TextureAtlasSprite func_174942_a(ResourceLocation location) {
        TextureAtlasSprite sprite = this.field_110574_e.get(location.toString());
        if (sprite == null) {
            // This sprite has no name; the game names a new one after the location.
            sprite = new TextureAtlasSprite();
            this.field_110574_e.put(location.toString(), sprite);
        }
        return sprite;
    }
}
