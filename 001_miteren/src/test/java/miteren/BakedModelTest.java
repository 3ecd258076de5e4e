/*
 * Exercises PackedModelLoader and PackedBakedModel against in-memory JSON model files. The loader
 * is reloaded once with a resource function backed by FILES. Each test then loads a model by
 * location, bakes it with its default state, and checks one behaviour. These cover quads per side
 * with tint, sprite and corners, display transforms and their matrices, override dependencies,
 * retexturing, element rotation, the missing-model fallback and weighted variant picking. Sprites
 * are compared by identity, so sprite() has to yield the same object each time for a name.
 */
package miteren;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.vecmath.Matrix4f;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import com.google.common.collect.ImmutableMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.IBakedModel;
import net.minecraft.client.renderer.block.model.ItemCameraTransforms;
import net.minecraft.client.renderer.block.model.ItemCameraTransforms.TransformType;
import net.minecraft.client.renderer.block.model.ItemTransformVec3f;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.client.resources.IResource;
import net.minecraft.client.resources.data.IMetadataSection;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.client.model.IModel;

/** Model files loaded through the project's loader, baked packed, retextured. */
@ExtendWith(InGame.class)
class BakedModelTest {

    /**
     * Keyed by the location string the reload function receives; a location with no entry fails as
     * not found.
     */
    static final Map<String, String> FILES = new HashMap<>();

    static {
        // A half slab: bottom face culled down, top face tinted and not culled, north face with its
        // own uv turned by 90 degrees; "side" resolves through the child to "bottom".
        FILES.put("minecraft:models/block/slab.json", "{ \"ambientocclusion\": false, \"textures\": { \"particle\": \"#side\" },"
                + " \"elements\": [ { \"from\": [0, 0, 0], \"to\": [16, 8, 16], \"faces\": {"
                + "  \"down\": { \"texture\": \"#bottom\", \"cullface\": \"down\" },"
                + "  \"up\": { \"texture\": \"#top\", \"tintindex\": 0 },"
                + "  \"north\": { \"uv\": [0, 8, 16, 16], \"texture\": \"#side\", \"cullface\": \"north\", \"rotation\": 90 } } } ],"
                + " \"display\": { \"gui\": { \"rotation\": [30, 225, 0], \"translation\": [0, 2, 0], \"scale\": [0.625, 0.625, 0.625] },"
                + "  \"thirdperson_righthand\": { \"scale\": [0.5, 0.5, 0.5] } } }");
        // side points at #bottom, so the north face and the particle texture both end up as
        // blocks/dirt. The two overrides, one with an empty predicate, are what the first test
        // expects as dependencies.
        FILES.put("minecraft:models/block/dirt_slab.json", "{ \"parent\": \"block/slab\","
                + " \"textures\": { \"bottom\": \"blocks/dirt\", \"top\": \"blocks/grass_top\", \"side\": \"#bottom\" },"
                + " \"overrides\": [ { \"predicate\": { \"angle\": 0.5 }, \"model\": \"item/a\" }, { \"predicate\": {}, \"model\": \"item/b\" } ] }");
        // Sets only ground; every other display slot and all textures must come from dirt_slab and
        // slab further up.
        FILES.put("minecraft:models/block/ground_slab.json", "{ \"parent\": \"block/dirt_slab\", \"display\": { \"ground\": { \"scale\": [0.25, 0.25, 0.25] } } }");
        // A single plane at z = 8, turned 45 degrees about the block centre with rescale on, so
        // its corners reach the block's edges.
        FILES.put("minecraft:models/block/cross.json", "{ \"textures\": { \"cross\": \"blocks/dirt\" }, \"elements\": [ {"
                + " \"from\": [0.8, 0, 8], \"to\": [15.2, 16, 8],"
                + " \"rotation\": { \"origin\": [8, 8, 8], \"axis\": \"y\", \"angle\": 45, \"rescale\": true },"
                + " \"faces\": { \"north\": { \"texture\": \"#cross\" } } } ] }");
        // block/nowhere has no entry in FILES, so reading this parent ends in
        // FileNotFoundException.
        FILES.put("minecraft:models/block/orphan.json", "{ \"parent\": \"block/nowhere\", \"textures\": { \"all\": \"blocks/dirt\" } }");
    }

    @BeforeAll
    static void loadResources() {
        // Registered once before all tests; an unknown location throws FileNotFoundException,
        // which the orphan test later expects as the cause of its error.
        PackedModelLoader.INSTANCE.onResourceManagerReload(location -> {
            String text = FILES.get(location.toString());
            if (text == null)
                throw new FileNotFoundException(location.toString());
            return resource(text);
        });
        // Fetches the three sprites up front through the same call that sprite() makes later in
        // the assertions.
        for (String name : new String[] { "blocks/dirt", "blocks/grass_top", "blocks/stone" })
            sprite(name);
    }

    static TextureAtlasSprite sprite(String name) {
        return Minecraft.func_71410_x().func_147117_R().func_174942_a(new ResourceLocation(name));
    }

    static IModel load(String name) throws Exception {
        ResourceLocation location = new ResourceLocation("minecraft:models/" + name);
        // Fails early if the loader does not claim the location, before loadModel is tried.
        assertTrue(PackedModelLoader.INSTANCE.accepts(location));
        return PackedModelLoader.INSTANCE.loadModel(location);
    }

    static IBakedModel bake(IModel model) {
        return model.bake(model.getDefaultState(), DefaultVertexFormats.field_176599_b, null);
    }

    /** Positions and uv of the four vertices, as x, y, z, u, v each. */
    static float[] corners(BakedQuad quad) {
        // Reads vertices 7 ints apart, taking ints 0-2 as the position and 4-5 as the uv and
        // skipping ints 3 and 6; vertex 2's u sits at data[2 * 7 + 4] = data[18] and lands in
        // out[13].
        int[] data = quad.func_178209_a();
        float[] out = new float[20];
        for (int v = 0; v < 4; ++v) {
            for (int i = 0; i < 3; ++i)
                out[v * 5 + i] = Float.intBitsToFloat(data[v * 7 + i]);
            out[v * 5 + 3] = Float.intBitsToFloat(data[v * 7 + 4]);
            out[v * 5 + 4] = Float.intBitsToFloat(data[v * 7 + 5]);
        }
        return out;
    }

    static void assertQuad(List quads, EnumFacing face, int tint, String sprite, float... corners) {
        // Exactly one quad is required; the sprite must be the same object, and corners must match
        // exactly, with no tolerance.
        assertEquals(1, quads.size());
        BakedQuad quad = (BakedQuad) quads.get(0);
        assertEquals(face, quad.func_178210_d());
        assertEquals(tint, quad.func_178211_c());
        assertSame(sprite(sprite), quad.func_187508_a());
        assertArrayEquals(corners, corners(quad));
    }

    static void assertVector(float x, float y, float z, org.lwjgl.util.vector.Vector3f v) {
        // All three components share the 1e-4 tolerance, which absorbs float error from the unit
        // conversions.
        assertArrayEquals(new float[] { x, y, z }, new float[] { v.x, v.y, v.z }, 1e-4F);
    }

    @Test
    void bakedModelKeepsQuadsPerFaceTransformsAndOverrides() throws Exception {
        IModel model = load("block/dirt_slab");
        IBakedModel baked = bake(model);
        assertTrue(baked instanceof PackedBakedModel);

        // Each face in the list of its cullface, general quads under null; vertices in the game's order.
        assertQuad(baked.func_188616_a(null, EnumFacing.DOWN, 0L), EnumFacing.DOWN, -1, "blocks/dirt",
                0, 0, 1, 0, 0, 0, 0, 0, 0, 1, 1, 0, 0, 1, 1, 1, 0, 1, 1, 0);
        // North uses its own uv 0..16 by 8..16, that is v from 0.5 to 1, turned 90 degrees, so u
        // and v no longer follow x and y; the face spans y 0 to 0.5 of the half slab.
        assertQuad(baked.func_188616_a(null, EnumFacing.NORTH, 0L), EnumFacing.NORTH, -1, "blocks/dirt",
                1, .5F, 0, 0, 1, 1, 0, 0, 1, 1, 0, 0, 0, 1, .5F, 0, .5F, 0, 0, .5F);
        // Up has no cullface, so it is found under null, with tint index 0, at y = 0.5 because the
        // element ends at 8 of 16.
        assertQuad(baked.func_188616_a(null, null, 0L), EnumFacing.UP, 0, "blocks/grass_top",
                0, .5F, 0, 0, 0, 0, .5F, 1, 0, 1, 1, .5F, 1, 1, 1, 1, .5F, 0, 1, 0);
        // UP is empty too, because its only quad is listed under null rather than under its side.
        for (EnumFacing empty : new EnumFacing[] { EnumFacing.UP, EnumFacing.SOUTH, EnumFacing.WEST, EnumFacing.EAST })
            assertTrue(baked.func_188616_a(null, empty, 0L).isEmpty());
        assertFalse(baked.func_177555_b());
        // dirt is expected because #side resolves through #bottom to blocks/dirt.
        assertSame(sprite("blocks/dirt"), baked.func_177554_e());

        // Display transforms come back as written; the missing left hand takes the right hand's.
        ItemCameraTransforms transforms = baked.func_177552_f();
        assertVector(30, 225, 0, transforms.field_178354_e.field_178364_b);
        // The translation [0, 2, 0] is in sixteenths, so the 2 comes back as 0.125.
        assertVector(0, 0.125F, 0, transforms.field_178354_e.field_178365_c);
        assertVector(0.625F, 0.625F, 0.625F, transforms.field_178354_e.field_178363_d);
        // The right hand sets only a scale, so its rotation stays zero.
        assertVector(0.5F, 0.5F, 0.5F, transforms.field_188036_k.field_178363_d);
        assertVector(0, 0, 0, transforms.field_188036_k.field_178364_b);
        assertSame(ItemTransformVec3f.field_178366_a, transforms.field_178353_d);

        Matrix4f gui = (Matrix4f) ((org.apache.commons.lang3.tuple.Pair) baked.handlePerspective(TransformType.GUI)).getRight();
        // Loose tolerances absorb float error from the rotation; m13 carries the 2/16 translation.
        assertEquals(-0.5F * 0.625F, gui.m12, 1e-5F);
        assertEquals(0.125F, gui.m13, 1e-6F);
        Matrix4f hand = (Matrix4f) ((org.apache.commons.lang3.tuple.Pair) baked.handlePerspective(TransformType.THIRD_PERSON_LEFT_HAND)).getRight();
        Matrix4f half = new Matrix4f();
        half.m00 = half.m11 = half.m22 = 0.5F;
        half.m33 = 1;
        // With only the 0.5 scale inherited from the right hand, the matrix is a plain diagonal of
        // 0.5 with m33 = 1.
        assertTrue(half.epsilonEquals(hand, 1e-6F));

        // The override targets are the model's dependencies.
        assertEquals(Arrays.asList(new ResourceLocation("item/a"), new ResourceLocation("item/b")), model.getDependencies());
        assertNotNull(baked.func_188617_f());
    }

    /** A child that sets only ground keeps the gui of its grandparent. */
    @Test
    void displayTransformsComeSlotBySlotFromTheNearestModelThatSetsThem() throws Exception {
        // Scale 0.25 under ground comes from ground_slab itself, while 0.625 under gui comes from
        // slab, two levels up.
        ItemCameraTransforms transforms = bake(load("block/ground_slab")).func_177552_f();
        assertVector(0.25F, 0.25F, 0.25F, transforms.field_181699_o.field_178363_d);
        assertVector(0.625F, 0.625F, 0.625F, transforms.field_178354_e.field_178363_d);
    }

    @Test
    void retexturingReplacesTheNamedTexture() throws Exception {
        IModel model = load("block/dirt_slab");
        // Only "bottom" is replaced; side and the north face follow it because they refer to
        // #bottom.
        IModel stone = model.retexture(ImmutableMap.of("bottom", "blocks/stone"));
        assertEquals(new HashSet<>(Arrays.asList(new ResourceLocation("blocks/stone"), new ResourceLocation("blocks/grass_top"))),
                new HashSet<>(stone.getTextures()));
        assertSame(sprite("blocks/stone"), ((BakedQuad) bake(stone).func_188616_a(null, EnumFacing.NORTH, 0L).get(0)).func_187508_a());
        // The original keeps its textures.
        assertEquals(new HashSet<>(Arrays.asList(new ResourceLocation("blocks/dirt"), new ResourceLocation("blocks/grass_top"))),
                new HashSet<>(model.getTextures()));
        // An empty map returns the same model instance, not a copy.
        assertSame(model, model.retexture(ImmutableMap.of()));
    }

    /** A rescaled 45 degree turn about y takes the plane z = 8 onto the block's diagonal. */
    @Test
    void rotatedElementTurnsAboutItsOrigin() throws Exception {
        // A corner 7.2 from the origin along x moves 7.2 * cos 45 on each axis, and rescaling by
        // √2 brings it back to 7.2, so corners land at 0.8/16 = 0.05 and 15.2/16 = 0.95.
        float[] c = corners((BakedQuad) bake(load("block/cross")).func_188616_a(null, null, 0L).get(0));
        assertArrayEquals(new float[] { 0.95F, 1, 0.05F, 0.05F, 0, 0.95F }, new float[] { c[0], c[1], c[2], c[10], c[11], c[12] }, 1e-5F);
    }

    /** An unreadable parent: baking gives the registry's missing model, the texture list the read error. */
    @Test
    void unreadableParentGivesTheMissingModel() throws Exception {
        IModel model = load("block/orphan");
        // The missing model is registered first, since baking the orphan must return whatever sits
        // under missingModelLocation.
        BakedModelRegistry.INSTANCE.func_82595_a(BlockModelRegistry.missingModelLocation, PackedBakedModel.EMPTY_MODEL);
        assertSame(PackedBakedModel.EMPTY_MODEL, bake(model));
        // The read error surfaces wrapped in a RuntimeException, keeping the FileNotFoundException
        // from the reload function as its cause.
        RuntimeException e = assertThrows(RuntimeException.class, model::getTextures);
        assertTrue(e.getCause() instanceof FileNotFoundException);
    }

    /** A variant table picks its quads by weight: weights 1 and 3 over (rand >> 16) modulo 4. */
    @Test
    void variantsArePickedByWeight() throws Exception {
        PackedBakedModel slab = (PackedBakedModel) bake(load("block/dirt_slab"));
        // Two variants: the slab's quads with weight 1 and no quads with weight 3, a total weight
        // of 4.
        ColumnData variants = new ColumnData(new int[][] { slab.quadData, PackedBakedModel.EMPTY_QUADS }, new int[] { 1, 3 }, null, null);
        PackedBakedModel model = new PackedBakedModel(null, true, true, true, false, null, null, null, variants);
        // (rand >> 16) % 4 picks the variant. Seed 0 gives 0, the first variant with its one north
        // quad; 1 and 3 fall in the weight-3 range and give none; 4 wraps back to 0.
        assertEquals(1, model.func_188616_a(null, EnumFacing.NORTH, 0L).size());
        assertEquals(0, model.func_188616_a(null, EnumFacing.NORTH, 1L << 16).size());
        assertEquals(0, model.func_188616_a(null, EnumFacing.NORTH, 3L << 16).size());
        assertEquals(1, model.func_188616_a(null, EnumFacing.NORTH, 4L << 16).size());
    }

    static IResource resource(String text) {
        // Each call of the stream method builds a new stream over the UTF-8 bytes, so the same
        // text can be read more than once; the other members return fixed values, and close does
        // nothing.
        return new IResource() {
            public ResourceLocation func_177241_a() {
                return null;
            }

            public InputStream func_110527_b() {
                return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
            }

            public boolean func_110528_c() {
                return false;
            }

            public IMetadataSection func_110526_a(String sectionName) {
                return null;
            }

            public String func_177240_d() {
                return "test";
            }

            public void close() {
            }
        };
    }
}
