/*
 * Base for converters with four evaluate overloads (by index, by four ints, by a double array, or
 * by a context), shared through four static singleton instances; defaultValue returns null unless
 * a subclass overrides it.
 */
package miteren;

public abstract class ValueOp {
   public static final ValueOp intValue = new IntParamConverter();
   public static final ValueOp floatBuffer = new FloatStateWriter();
   public static final ValueOp intBuffer = new IntBufferSerializer();
   public static final ValueOp doubleBuffer;

   static {
      // The glGetDouble converter.
      doubleBuffer = new DoubleBufferWriter();
   }

   public abstract Object evaluateIndexed(int i, Object o);
   public abstract Object evaluateInts(int i, int i2, int i3, int i4, Object o);
   public abstract Object evaluateDoubles(double[] values, int i, Object o);
   public abstract Object evaluateContext(GlContextState context, int i, Object o);

   public Object defaultValue() {
      return null;
   }
}
