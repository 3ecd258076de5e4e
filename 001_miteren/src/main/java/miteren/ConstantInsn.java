/*
 * Holds one constant as an instruction node that replays to a DelegatingVisitor and clones itself
 * with its metadata.
 */
package miteren;

import java.util.Map;

/**
 * LDC instruction; getOpcode reports 9.
 */
public class ConstantInsn extends InstructionNode
{
    public Object value;

    public ConstantInsn(Object value)
    {
        super(18);
        this.value = value;
    }

    @Override
    public int getOpcode()
    {
        return 9;
    }

    @Override
    public void accept(DelegatingVisitor mv)
    {
        mv.visitConstant(this.value);
        Utils.acceptMetadata(this, mv);
    }

    /**
     * There is no label to remap, so labels is unused, and the clone shares this value object.
     */
    @Override
    public InstructionNode clone(Map labels)
    {
        return Utils.copyMetadata(new ConstantInsn(this.value), this);
    }
}
