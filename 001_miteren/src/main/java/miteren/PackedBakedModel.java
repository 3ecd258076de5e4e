/*
 * An IBakedModel whose data is held in packed arrays and decoded on demand. Quads stay in quadData
 * until the first quad request, when ChunkHelper.unpackQuads turns them into per-face lists that
 * are then cached; a non-null variantModel sends quad requests to ChunkHelper.getQuads instead.
 * Camera transforms are decoded from transformData, item overrides are parsed from overrideData,
 * and perspective matrices come from ChunkHelper.getTransform. The static block builds EMPTY_MODEL
 * and looks up spriteField on TextureMap after AsmUtil.prepareReflection.
 */
package miteren;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.DoubleBuffer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.vecmath.Matrix4f;

import net.minecraft.block.state.IBlockState;
import net.minecraft.client.renderer.block.model.IBakedModel;
import net.minecraft.client.renderer.block.model.ItemCameraTransforms;
import net.minecraft.client.renderer.block.model.ItemOverride;
import net.minecraft.client.renderer.block.model.ItemOverrideList;
import net.minecraft.client.renderer.block.model.ItemTransformVec3f;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.renderer.texture.TextureMap;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.ResourceLocation;

import org.apache.commons.lang3.tuple.Pair;
import org.lwjgl.util.vector.Vector3f;

public final class PackedBakedModel implements IBakedModel
{
    /**
     * Packed quads, unpacked by ChunkHelper.unpackQuads together with shadeFlag.
     */
    public final int[]      quadData;
    public final byte[]     overrideData;
    public final boolean    shadeFlag;
    /**
     * transformData[0] is a header with one 4-bit group per camera slot; the rest are float bits,
     * three ints per set flag bit, and the assert in the constructor checks that count.
     */
    public final int[]      transformData;
    public final ColumnData variantModel;

    /**
     * Per-face quad lists filled on the first quad request; volatile, so a thread that sees the
     * array also sees its contents.
     */
    private volatile List[]                cachedQuads;
    private boolean                        ambientOcclusion;
    private boolean                        isGui3d;
    private boolean                        isSideLit;
    private TextureAtlasSprite             sprite;

    public static final PackedBakedModel   EMPTY_MODEL;
    public static final Field              spriteField;

    public static final int[]              EMPTY_QUADS   = new int[] { 0, 0, 0 };

    static {
        EMPTY_MODEL = new PackedBakedModel(EMPTY_QUADS, false, false, true, false, null, null, null, null);
        AsmUtil.prepareReflection();
        spriteField = AsmUtil.findField(TextureMap.class, "field_110574_e");
    }

    public PackedBakedModel(int[] quads, boolean shadeFlag, boolean ambientOcclusion,
                            boolean isGui3d, boolean isSideLit, TextureAtlasSprite sprite,
                            int[] transforms, byte[] overrides,
                            ColumnData variantModel)
    {
        // Each set header bit takes three ints, so a header with three set bits needs a length of
        // 1 + 9 = 10.
        assert transforms == null
                || transforms.length == 1 + 3 * Integer.bitCount(transforms[0]);
        this.quadData = quads;
        this.shadeFlag = shadeFlag;
        this.ambientOcclusion = ambientOcclusion;
        this.isGui3d = isGui3d;
        this.isSideLit = isSideLit;
        this.sprite = sprite;
        this.transformData = transforms;
        this.overrideData = overrides;
        this.variantModel = variantModel;
    }

    @Override
    @SuppressWarnings("deprecation")
    public final ItemCameraTransforms func_177552_f()
    {
        // Null transforms fall back to ItemCameraTransforms.field_178357_a; otherwise any slot
        // left at ITR keeps ItemTransformVec3f.field_178366_a.
        if (transformData == null) return ItemCameraTransforms.field_178357_a;
        final ItemTransformVec3f ITR = ItemTransformVec3f.field_178366_a;
        ItemTransformVec3f tr = ITR, tl = ITR, br = ITR, bl = ITR, tfp = ITR, gui = ITR, gp = ITR, fp = ITR;

        int buffered = this.transformData[0];
        // start with index one since 0 is the header
        int bufferIndex = 1;
        // Parts that a slot does not set reuse these Vector3f instances of ITR instead of getting
        // new ones.
        final Vector3f DEFAULT_ROT = ITR.field_178364_b, DEFAULT_TRS = ITR.field_178365_c, DEFAULT_S = ITR.field_178363_d;
        for (int i = 0; i < 8; ++i)
        {
            final int flag;
            // Slot i reads bits 4i to 4i+2 of the header; a group of 0 leaves the slot at ITR and
            // reads no data.
            if ((flag = buffered >>> (i << 2) & 7) == 0) continue;
            Vector3f rotation = DEFAULT_ROT, translation = DEFAULT_TRS, scale = DEFAULT_S;
            if ((flag & 8) == 0)
            {
                // Data is consumed in the fixed order translation (bit 1), rotation (bit 2), scale
                // (bit 4), three floats each, so bufferIndex must advance in that order. For
                // header 0x15, slot 0 has group 5 and reads translation from ints 1 to 3 and scale
                // from ints 4 to 6, and slot 1 has group 1 and reads translation from ints 7 to 9.
                if ((flag & 1) != 0)
                {
                    translation = new Vector3f(Float.intBitsToFloat(this.transformData[bufferIndex++]),
                            Float.intBitsToFloat(this.transformData[bufferIndex++]),
                            Float.intBitsToFloat(this.transformData[bufferIndex++]));
                }
                if ((flag & 2) != 0)
                {
                    // Each rotation component is multiplied by -57.29578, which is -180/π.
                    rotation = new Vector3f(Float.intBitsToFloat(
                            this.transformData[bufferIndex++]) * -57.29578F,
                            Float.intBitsToFloat(this.transformData[bufferIndex++]) * -57.29578F,
                            Float.intBitsToFloat(
                                    this.transformData[bufferIndex++]) * -57.29578F);
                }
                if ((flag & 4) != 0)
                {
                    scale = new Vector3f(Float.intBitsToFloat(this.transformData[bufferIndex++]),
                            Float.intBitsToFloat(this.transformData[bufferIndex++]),
                            Float.intBitsToFloat(this.transformData[bufferIndex++]));
                }
            }
            ItemTransformVec3f tr1 = new ItemTransformVec3f(rotation, translation, scale);
            // Slot i becomes argument i of the ItemCameraTransforms constructor below, so the slot
            // order and the argument order must stay aligned.
            switch (i)
            {
                case 0:
                    tfp = tr1;
                    break;
                case 1:
                    fp = tr1;
                    break;
                case 2:
                    gp = tr1;
                    break;
                case 3:
                    gui = tr1;
                    break;
                case 4:
                    br = tr1;
                    break;
                case 5:
                    bl = tr1;
                    break;
                case 6:
                    tl = tr1;
                    break;
                case 7:
                    tr = tr1;
                    break;
                default:
                    throw new IllegalStateException();
            }
        }
        return new ItemCameraTransforms(tfp, fp, gp, gui, br, bl, tl, tr);
    }

    @Override
    public final Pair handlePerspective(ItemCameraTransforms.TransformType type)
    {
        DoubleBuffer model = ChunkHelper.getTransform(this, type, false);
        Matrix4f mat = new Matrix4f();
        if (model == null)
        {
            // no stored transform: identity matrix
            mat.m00 = mat.m11 = mat.m22 = mat.m33 = 1;
        }
        else
        {
            // The 16 doubles are read in column order: indices 0 to 3 fill column 0 (m00, m10,
            // m20, m30), and indices 12 to 14 fill m03, m13, m23.
            mat.m00 = (float) model.get(0);
            mat.m10 = (float) model.get(1);
            mat.m20 = (float) model.get(2);
            mat.m30 = (float) model.get(3);
            mat.m01 = (float) model.get(4);
            mat.m11 = (float) model.get(5);
            mat.m21 = (float) model.get(6);
            mat.m31 = (float) model.get(7);
            mat.m02 = (float) model.get(8);
            mat.m12 = (float) model.get(9);
            mat.m22 = (float) model.get(10);
            mat.m32 = (float) model.get(11);
            mat.m03 = (float) model.get(12);
            mat.m13 = (float) model.get(13);
            mat.m23 = (float) model.get(14);
            mat.m33 = (float) model.get(15);
        }
        // Returns this model itself with the matrix, so no other model is swapped in for the
        // perspective.
        return Pair.of((IBakedModel) this, (Matrix4f) mat);
    }

    @Override
    @SuppressWarnings("deprecation")
    public final ItemOverrideList func_188617_f()
    {
        // Null overrideData gives ItemOverrideList.field_188022_a.
        if (overrideData == null) return ItemOverrideList.field_188022_a;
        List<ItemOverride> overrideList = new ArrayList<>();
        ByteBuffer buf = ByteBuffer.wrap(this.overrideData);
        // Each record is an end position, then name and float predicate pairs up to that position,
        // then the string for the override's model location. Records repeat until the buffer is
        // used up, and a non-null array is parsed at least once.
        do
        {
            int end = ChunkHelper.readEndPosition(buf);
            // LinkedHashMap keeps the predicates in the order they were read.
            Map<ResourceLocation, Float> predicates = new LinkedHashMap<>();
            while (buf.position() < end)
            {
                predicates.put(new ResourceLocation(ChunkHelper.readString(buf)), buf.getFloat());
            }
            overrideList.add(new ItemOverride(new ResourceLocation(ChunkHelper.readString(buf)), predicates));
        }
        while (buf.hasRemaining());
        return new ItemOverrideList(overrideList);
    }

    @Override
    public final List func_188616_a(IBlockState state, EnumFacing side, long rand)
    {
        // With a variant model, the cached per-face lists are neither built nor used.
        if (variantModel != null)
        {
            return ChunkHelper.getQuads(variantModel, this, side, rand);
        }

        List[] existingQuads;
        // Reads the volatile field once into a local; if two threads arrive first together, each
        // may unpack, and the later write is kept.
        if ((existingQuads = this.cachedQuads) == null)
        {
            this.cachedQuads = existingQuads = ChunkHelper.unpackQuads(this.quadData, this.shadeFlag);
        }
        // ChunkHelper.faceIndex maps side to the list for that face.
        return existingQuads[ChunkHelper.faceIndex(side)];
    }

    @Override
    public final boolean func_177555_b()
    {
        return this.ambientOcclusion;
    }

    @Override
    public final boolean func_177556_c()
    {
        return this.isGui3d;
    }

    @Override
    public final boolean func_188618_c()
    {
        return this.isSideLit;
    }

    @Override
    public final TextureAtlasSprite func_177554_e()
    {
        return this.sprite;
    }
}
