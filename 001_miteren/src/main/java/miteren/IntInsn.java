package miteren;

import java.util.Map;

public final class IntInsn extends InstructionNode
{

    public int operand;

    @Override
    public final InstructionNode clone(Map state)
    {
        // The clone keeps this opcode and operand; copyMetadata brings over the rest of this node's
        // state.
        return Utils.copyMetadata(new IntInsn(opcode, operand), this);
    }

    public IntInsn(int opcode, int operand)
    {
        super(opcode);
        this.operand = operand;
    }

    @Override
    public final void accept(DelegatingVisitor cv)
    {
        cv.visitIntInsn(opcode, operand);
        Utils.acceptMetadata(this, cv);
    }

    @Override
    public final int getOpcode()
    {
        // Returns the constant 1 whatever the opcode field holds.
        return 1;
    }
}
