/*
 * Holds a two-int instruction node, built with opcode 132, that replays its operands through
 * visitIntPair and copies itself along with its metadata.
 */
package miteren;

import java.util.Map;

/**
 * Instruction with two integer operands (opcode 132)
 */
public final class IincNode extends InstructionNode
{
    /** Value */
    private int value;
    public int operand;

    public IincNode(int order, int value)
    {
        super(132);
        this.operand = order;
        this.value = value;
    }

    @Override
	public final void accept(DelegatingVisitor visitor)
    {
    	visitor.visitIntPair(operand, this.value);
    	Utils.acceptMetadata(this, visitor);
    }

	@Override
	public final InstructionNode clone(Map map)
	{
		IincNode node = new IincNode(operand, this.value);
		return Utils.copyMetadata(node, this);
	}

	@Override
	public final int getOpcode()
	{
		// Returns a fixed kind value, separate from the 132 opcode given to the constructor.
		return 10;
	}
}
