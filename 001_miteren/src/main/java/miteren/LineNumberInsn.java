package miteren;

import java.util.Map;

/**
 * Line number of the code at a label node; getOpcode reports 15 and the opcode field holds -1.
 */
public class LineNumberInsn extends InstructionNode
{
    public int line;
    public BlockState start;

    public LineNumberInsn(int line, BlockState start)
    {
        super(-1);
        this.line = line;
        this.start = start;
    }

    @Override
    public int getOpcode()
    {
        return 15;
    }

    @Override
    public void accept(DelegatingVisitor mv)
    {
        mv.visitLineNumber(this.line, this.start.getLabel());
    }

    @Override
    public InstructionNode clone(Map labels)
    {
        return new LineNumberInsn(this.line, AsmUtil.mapLabel(this.start, labels));
    }
}
