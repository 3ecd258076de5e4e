package miteren;

import java.util.Arrays;

public class ObjectArrayPair
{
    public Object[] outputs;
    public Object[] inputs;

    @Override
    public boolean equals(Object o) {
        // Equal only to objects of exactly this class. Null and subclasses never match.
        if (o == null || o.getClass() != ObjectArrayPair.class) {
            return false;
        } else {
            ObjectArrayPair pair = (ObjectArrayPair)o;
            // Arrays are compared element by element, in order.
            return Arrays.equals(this.inputs, pair.inputs) && Arrays.equals(this.outputs, pair.outputs);
        }
    }

    @Override
    public int hashCode() {
        // Built from the same arrays equals compares, so equal pairs hash the same.
        return 31 * Arrays.hashCode(this.inputs) + Arrays.hashCode(this.outputs);
    }

    @Override
    public String toString() {
        // Format: "[ inputs | outputs ]", with a space after each item.
        StringBuilder sb;
        sb = new StringBuilder();
        sb.append("[ ");
        for(Object input : this.inputs) {
            sb.append(AsmUtil.describe(input));
            sb.append(" ");
        }
        sb.append("| ");
        for(Object output : this.outputs) {
            sb.append(AsmUtil.describe(output));
            sb.append(" ");
        }

        sb.append("]");
        return sb.toString();
    }
}
