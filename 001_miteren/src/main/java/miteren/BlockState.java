package miteren;

import java.util.Map;

/**
 * Label node: marks the position of an InsnRef in an instruction list. getOpcode reports 8 and
 * the opcode field holds -1.
 */
public class BlockState extends InstructionNode
{
    public InsnRef label;

    public BlockState()
    {
        super(-1);
    }

    @Override
    public int getOpcode()
    {
        return 8;
    }

    /**
     * The label is created on first use.
     */
    public InsnRef getLabel()
    {
        if (this.label == null)
        {
            this.label = new InsnRef();
        }
        return this.label;
    }

    @Override
    public void accept(DelegatingVisitor mv)
    {
        mv.visitLabel(getLabel());
    }

    @Override
    public InstructionNode clone(Map labels)
    {
        return (InstructionNode) labels.get(this);
    }
}
