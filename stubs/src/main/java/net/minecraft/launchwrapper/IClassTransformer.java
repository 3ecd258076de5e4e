// Stand-in for launchwrapper's net.minecraft.launchwrapper.IClassTransformer: only the members miteren calls.
package net.minecraft.launchwrapper;

public interface IClassTransformer {
    byte[] transform(String name, String transformedName, byte[] basicClass);
}
