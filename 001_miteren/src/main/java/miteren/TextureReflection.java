/*
 * Gathers reflective handles into texture internals at class load: TextureUtil's pixel buffer, the
 * AbstractTexture id field, four TextureMap fields and two DynamicTexture fields. Each lookup is
 * preceded by AsmUtil.prepareReflection. Next to these it keeps mutable static state that texture
 * code shares: two HashMap caches, a reference count, a lock node, a last-update time and the
 * disabled and active flags. The static initializer also reads the bootstrap config and the
 * miteren.disable.adt system property, so both have to be available when the class first loads.
 */
package miteren;

import miteren.bootstrap.FcBootstrap;

import java.lang.reflect.Field;
import java.nio.IntBuffer;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.Stitcher;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.renderer.texture.TextureMap;
import net.minecraft.client.renderer.texture.TextureUtil;

public class TextureReflection {
	public static final Flag textureStore;
	static final boolean assertionsOff;
	/**
	 * This follows the JVM's assertion status, while assertionsOff comes from the debug options in
	 * the bootstrap config, so the two can differ.
	 */
	public static final boolean assertionsDisabled = !TextureReflection.class.desiredAssertionStatus();
	public static boolean disabled;
	public static boolean active;

	public static Map textureCache = new HashMap();

	public static Map spriteCache = new HashMap();

	public static final boolean adtEnabled;
	
	public static int refCount;
	
	public static SearchNode lock;
	
	public final static IntBuffer pixelBuffer;
	
	public static final Field abstractTextureId;

	public final static Field mapLevels;
	public static final Field mapTextures;
	public final static Field mapSprites;
	
	public static final Field mapDynamic, dynamicData, dynamicReference;

	static {
		disabled = false;
		refCount = 0;
		AsmUtil.prepareReflection();
		// Reads the value of a static field, so what is kept is TextureUtil's IntBuffer itself,
		// not a Field handle.
		pixelBuffer = (IntBuffer) AsmUtil.getStaticField(TextureUtil.class, "field_111000_c");
		
		AsmUtil.prepareReflection();
		abstractTextureId = AsmUtil.findField(AbstractTexture.class, "field_110553_a");

		AsmUtil.prepareReflection();
		mapLevels = AsmUtil.findField(TextureMap.class, "field_94258_i");
		AsmUtil.prepareReflection();
		mapTextures = AsmUtil.findField(TextureMap.class, "field_110574_e");
		AsmUtil.prepareReflection();
		mapSprites = AsmUtil.findField(TextureMap.class, "field_94252_e");
		AsmUtil.prepareReflection();
		mapDynamic = AsmUtil.findField(TextureMap.class, "field_147636_j");
		
		AsmUtil.prepareReflection();
		// The results of this lookup and the TextureAtlasSprite lookup below are not stored.
		AsmUtil.findField(Stitcher.class, "field_94319_a");
		
		AsmUtil.prepareReflection();
		AsmUtil.findField(TextureAtlasSprite.class, "field_110982_k");
		
		AsmUtil.prepareReflection();
		dynamicData = AsmUtil.findField(DynamicTexture.class, "field_94233_j");
		AsmUtil.prepareReflection();
		dynamicReference = AsmUtil.findField(DynamicTexture.class, "field_94234_k");

		// FcBootstrap.getConfig() has to be ready by the time this class is first initialized.
		assertionsOff = FcBootstrap.getConfig().debugOptions.assertionsOff;
		textureStore = ChunkHelper.newFlag();
		// ADT stays enabled unless the system property miteren.disable.adt is set, to any value.
		adtEnabled = null == System.getProperty("miteren.disable.adt");
	}
	
	public static long lastUpdate;
	
}
