/*
 * At class load, finds two Chunk fields by reflection, calling AsmUtil.prepareReflection before
 * each lookup, and creates a per-thread holder for lighting buffers.
 */
package miteren;

import java.lang.reflect.Field;

import net.minecraft.world.chunk.Chunk;

class ChunkReflection {
	public static final Field heightMapMinimumField, precipitationHeightMapField;
	static final boolean assertionsOff;
	public static final ThreadLocal lightingBuffers;

	static {
		assertionsOff = !ChunkReflection.class.desiredAssertionStatus();

		AsmUtil.prepareReflection();
		heightMapMinimumField = AsmUtil.findField(Chunk.class, "field_82912_p");

		AsmUtil.prepareReflection();
		precipitationHeightMapField = AsmUtil.findField(Chunk.class, "field_76638_b");

		lightingBuffers = new LightingBuffersLocal();
	}

}
