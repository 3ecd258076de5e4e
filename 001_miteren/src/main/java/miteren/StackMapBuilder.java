/*
 * Simulates a method's instructions into one frame per instruction, starting from an initial frame
 * built from access, super type name, name and descriptor. It then takes the largest inputs length
 * as maxStack and the largest outputs length as maxLocals.
 */
package miteren;

public final class StackMapBuilder
{
    public ObjectArrayPair[] frames;
    public int[] frameOffsets;
    public int maxStack;
    private int maxLocals;

    public static final Object[] EMPTY_LOCALS = new Object[0];

    public StackMapBuilder(final NodeBuildingMethodVisitor method, String currentSuperTypeName)
    {
        frames = new ObjectArrayPair[AsmUtil.instructionCount(method.instructions)];
        // Needs at least one instruction; otherwise this store throws
        // ArrayIndexOutOfBoundsException.
        this.frames[0] = AsmUtil.initialFrame(method.access, currentSuperTypeName, method.name, method.descriptor);
        try
        {
            AsmUtil.simulate(this, method);
        }
        catch (final Throwable ex)
        {
            throw ex;
        }

        int maxStack = 0, maxLocals = 0;
        for (final ObjectArrayPair f : frames)
        {
            // Frames the simulation left null are skipped; inputs lengths 2 and 3 give maxStack 3.
            if (f != null)
            {
                if (f.inputs.length > maxStack)
                {
                    maxStack = f.inputs.length;
                }
                if (f.outputs.length > maxLocals)
                {
                    maxLocals = f.outputs.length;
                }
            }
        }
        this.maxStack = maxStack;
        this.maxLocals = maxLocals;
    }
}
