/*
 * Class transformer driven by the volatile transformerData array; with no data, names and class
 * bytes pass through unchanged. transform walks the array as groups of pass, argument count and
 * arguments, feeding each pass's output buffer to the next pass. mapName scans from the end and,
 * for each Integer it meets, applies the pass just before it. The static block registers two
 * transformers with BytecodeUtil when the class is initialized.
 */
package miteren;

import java.nio.ByteBuffer;

import miteren.launch.ClassProvider;
import miteren.launch.IClassTransformer;

public final class MiteRenTransformer implements IClassTransformer
{
  public static volatile MapArrayPair transformerData;

  static
  {
    BytecodeUtil.register(new TransformerChain());
    BytecodeUtil.register(new ClassTransformer());
  }

  public final String mapName(String name)
  {
    MapArrayPair data;
    // Read once into a local, so a concurrent replacement of the volatile field cannot change the
    // data mid-loop.
    if ((data = transformerData) == null) {
      return name;
    }
    Object[] values;
    for (int i = (values = data.values).length - 1; i >= 0; i--)
    {
      if (values[i] instanceof Integer)
      {
        // The extra decrement steps from the count back to its pass.
        i--;
        name = ((TransformerPass)values[i]).mapName(name);
      }
    }

    return name;
  }

  public final String unmapName(String name)
  {
    // Returns its input; only mapName applies passes.
    return name;
  }

  public final ByteBuffer transform(String transformedName, String name, ByteBuffer buffer, ClassProvider provider)
  {
    MapArrayPair data;
    if ((data = transformerData) == null) {
      return buffer;
    }
    Object[] values = data.values;
    int count;
    // each entry is a transformer, its argument count, then its arguments
    for (int i = 0; i < values.length; i = i + 2 + count)
    {
      TransformerPass transformer = (TransformerPass)values[i];
      count = (Integer)values[i + 1];
      buffer = transformer.transform(transformedName, name, buffer, provider, values, i + 2, i + 2 + count);
    }
    return buffer;
  }
}
