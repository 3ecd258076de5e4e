// Stand-in for the game's net.minecraft.block.properties.IProperty: only the members miteren calls.
package net.minecraft.block.properties;

import java.util.Collection;

public interface IProperty<T extends Comparable<T>> {
    String func_177701_a();

    Collection<T> func_177700_c();
}
