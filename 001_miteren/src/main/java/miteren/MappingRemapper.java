package miteren;

import java.util.Map;

import net.minecraftforge.fml.common.asm.transformers.deobf.FMLDeobfuscatingRemapper;

/**
 * Maps class, field and method names
 * through FML's deobfuscating remapper
 */
final class MappingRemapper implements NameMapper
{
	private volatile Map fieldMap = null, methodMap = null;

	@Override
	public final String mapClass(String className)
	{
		// All three lookups use FML's shared remapper instance. Results depend on the mappings it
		// holds when called.
		return FMLDeobfuscatingRemapper.INSTANCE.map(className);
	}

	@Override
	public final String mapField(String className, String fieldName, String desc)
	{
		return FMLDeobfuscatingRemapper.INSTANCE.mapFieldName(className, fieldName, desc);
	}

	@Override
	public final String mapMethod(String className, String methodName, String desc)
	{
		return FMLDeobfuscatingRemapper.INSTANCE.mapMethodName(className, methodName, desc);
	}
}
