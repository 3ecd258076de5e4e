// Stand-in for the modding platform's net.minecraftforge.fml.common.asm.transformers.deobf.FMLDeobfuscatingRemapper: only the members miteren calls.
package net.minecraftforge.fml.common.asm.transformers.deobf;

// Without a mapping table every name maps to itself.
public class FMLDeobfuscatingRemapper {
    public static final FMLDeobfuscatingRemapper INSTANCE = new FMLDeobfuscatingRemapper();

    public String map(String typeName) {
        return typeName;
    }

    public String mapFieldName(String owner, String name, String desc) {
        return name;
    }

    public String mapMethodName(String owner, String name, String desc) {
        return name;
    }
}
