/*
 * Holds a jump's own opcode and target node, replays it as visitJumpInsn, and remaps the target
 * when cloned.
 */
package miteren;

import java.util.Map;

/**
 * Jump instruction to a label node; getOpcode reports 7.
 */
public class FrameBlock extends InstructionNode
{
    public BlockState label;

    public FrameBlock(int opcode, BlockState label)
    {
        super(opcode);
        this.label = label;
    }

    @Override
    public int getOpcode()
    {
        return 7;
    }

    @Override
    public void accept(DelegatingVisitor mv)
    {
        mv.visitJumpInsn(this.opcode, this.label.getLabel());
        Utils.acceptMetadata(this, mv);
    }

    /**
     * The target is passed through AsmUtil.mapLabel with labels, while the opcode is copied as it
     * is.
     */
    @Override
    public InstructionNode clone(Map labels)
    {
        return Utils.copyMetadata(new FrameBlock(this.opcode, AsmUtil.mapLabel(this.label, labels)), this);
    }
}
