/*
 * Orders IProperty objects by comparing the values func_177701_a returns; other argument types
 * fail with ClassCastException.
 */
package miteren;

import java.util.Comparator;

import net.minecraft.block.properties.IProperty;

final class PropertyNameComparator implements Comparator
{

    public PropertyNameComparator()
    {
    }

    @Override
    public final int compare(Object a, Object b)
    {
        IProperty left = (IProperty) a;
        IProperty right = (IProperty) b;
        return left.func_177701_a().compareTo(right.func_177701_a());
    }
}
