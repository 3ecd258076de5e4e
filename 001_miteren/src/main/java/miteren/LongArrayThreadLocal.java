/*
 * Gives each thread its own long[9], created on that thread's first get.
 */
package miteren;

final class LongArrayThreadLocal extends ThreadLocal
{
    @Override
    public final Object initialValue()
    {
        return new long[9];
    }
    
    public LongArrayThreadLocal()
    {
    }
}
