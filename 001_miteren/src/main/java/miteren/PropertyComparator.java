package miteren;

import java.util.Comparator;

import net.minecraft.block.properties.IProperty;

/**
 * Orders properties by unused slots once their value count is rounded up to a power of two.
 */
final class PropertyComparator implements Comparator {
	@Override
	public int compare(final Object object, final Object object1) {
		IProperty property = (IProperty) object;
		IProperty property1 = (IProperty) object1;
		int length = PropertyUtil.getAllowedValues(property).length;
		int length1 = PropertyUtil.getAllowedValues(property1).length;
		// unused slots when the value count is rounded up to a power of two
		int waste = AsmUtil.nextPowerOfTwo(length) - length;
		int waste1 = AsmUtil.nextPowerOfTwo(length1) - length1;
		return Integer.compare(waste, waste1);
	}

	public PropertyComparator() {
	}
}
