/*
 * Groups many public mutable fields used together for models, sprites, names and lookup tables.
 * The constructor sets most of the sizes: 12 sprites, sprite names and overlay names; 6 models and
 * 6 slots each for face models and face data; 7 counts; 97 index-table entries; and 256 short
 * values. The static block fills two byte tables of 48 entries each.
 */
package miteren;

import java.util.Map;
import java.util.Set;

import net.minecraft.client.renderer.block.model.IBakedModel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;

class QuadBuilder {
	public int extra;
	public int vertexCount;
	public TextureAtlasSprite sprite;
	public byte renderLayer;
	public byte state;
	public IBakedModel[][] faceModels;
	public boolean visible;
	public short metadata;
	public final int[] counts;
	public int multiplier;
	public String name;
	public final int[][] registryTable;
	public byte mode;
	public IBakedModel[] models;
	public final Set entries;
	public boolean dirty;
	public final int[] indexTable;
	public TextureAtlasSprite[] sprites;
	public byte blockFace;
	public byte[] data;
	public String[] spriteNames;
	public boolean enabled;
	public String[] overlayNames;
	public int[][] faceData;
	public final IntHashSet indices;
	public Map cache;
	public int count;
	public short[] values;
	// two values per byte
	public byte[] packedValues;

	static {
		// The static block assigns FACE_INDEX and FACE_ORDER, which are declared later in the
		// class; this is allowed because the static block only assigns them and never reads them.
		FACE_INDEX = new byte[] {
			0, 3, 1, 2, 1, 2, 0, 3, 2, 0, 3, 1, 3, 1, 2, 0, 4, 4, 4, 4, 5, 5, 5, 5, 0, 0, 0, 0, 1, 1, 1, 1, 2, 5, 3, 4, 3, 4, 2, 5, 4, 2, 5, 3, 5, 3, 4, 2
		};
		FACE_ORDER = new byte[] {
			0, 0, 0, 2, 0, 2, 0, 0, 0, 2, 2, 2, 0, 0, 2, 0, 0, 1, 2, 3, 0, 3, 2, 1, 0, 1, 2, 3, 0, 3, 2, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
		};
	}

	public QuadBuilder() {
		this.sprites = new TextureAtlasSprite[12];
		this.spriteNames = new String[12];
		this.overlayNames = new String[12];
		// multiplier starts at 1; every other numeric field keeps the default of zero.
		this.multiplier = 1;
		this.indexTable = new int[97];
		this.entries = new ObjectHashSet((byte) 0);
		this.registryTable = RegistryTables.create();
		this.counts = new int[7];
		this.models = new IBakedModel[6];
		this.count = 0;
		this.blockFace = 0;
		this.faceModels = new IBakedModel[6][];
		this.faceData = new int[6][];
		this.cache = new CustomHashMap();
		this.values = new short[256];
		this.indices = new IntHashSet();
		// Sized as half of values, rounded up: (256 + 1) / 2 gives 128 bytes. This line must
		// follow the assignment of values because it reads values.length.
		this.packedValues = new byte[(this.values.length + 1) / 2];
	}

	public static final byte[] FACE_INDEX;
	public static final byte[] FACE_ORDER;
}
