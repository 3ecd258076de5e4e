package miteren;

import java.lang.reflect.Field;

import net.minecraft.world.chunk.Chunk;

/**
 * The Chunk field is looked up once at class initialization, after AsmUtil.prepareReflection has run.
 */
public final class ChunkFieldLookup {
    public static final Field edgesPendingField;

    static {
        Class clazz = Chunk.class; {
            AsmUtil.prepareReflection();
            Field field = AsmUtil.findField(clazz, "field_76650_s");
            edgesPendingField = field;
        }
    }
}
