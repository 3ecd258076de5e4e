package miteren;

import java.lang.reflect.Field;

import net.minecraft.world.chunk.Chunk;

class ChunkReflection {
	public static final Field chunkNeedsSave, chunkRandomField;
	static final boolean assertionsOff;
	public static final ThreadLocal scratchCache;

	static {
		// True exactly when Java assertions are disabled for this class.
		assertionsOff = !ChunkReflection.class.desiredAssertionStatus();

		AsmUtil.prepareReflection();
		chunkNeedsSave = AsmUtil.findField(Chunk.class, "field_82912_p");

		AsmUtil.prepareReflection();
		chunkRandomField = AsmUtil.findField(Chunk.class, "field_76638_b");

		// One ThreadLocal shared by all callers, holding a separate value per thread.
		scratchCache = new ScratchCacheLocal();
	}

}
