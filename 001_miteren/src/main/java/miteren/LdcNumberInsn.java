/*
 * Models a MULTIANEWARRAY instruction, the array type descriptor plus how many dimensions to
 * allocate, replaying both into a method visitor and cloning itself.
 */
package miteren;

import java.util.Map;

/**
 * MULTIANEWARRAY instruction: array descriptor and dimension count; getOpcode reports 13.
 */
public class LdcNumberInsn extends InstructionNode
{
    public String descriptor;
    public int dimensions;

    public LdcNumberInsn(String descriptor, int dimensions)
    {
        // 197 is the JVM opcode of MULTIANEWARRAY.
        super(197);
        this.descriptor = descriptor;
        this.dimensions = dimensions;
    }

    @Override
    public int getOpcode()
    {
        return 13;
    }

    @Override
    public void accept(DelegatingVisitor mv)
    {
        mv.visitFieldIndex(this.descriptor, this.dimensions);
        Utils.acceptMetadata(this, mv);
    }

    @Override
    public InstructionNode clone(Map labels)
    {
        // No label is held, so the labels map is not consulted.
        return Utils.copyMetadata(new LdcNumberInsn(this.descriptor, this.dimensions), this);
    }
}
