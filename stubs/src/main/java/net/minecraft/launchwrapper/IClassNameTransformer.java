// Stand-in for launchwrapper's net.minecraft.launchwrapper.IClassNameTransformer: only the members miteren calls.
package net.minecraft.launchwrapper;

public interface IClassNameTransformer {
    String unmapClassName(String name);

    String remapClassName(String name);
}
