/*
 * Instruction node for a single opcode with no operands. accept emits it through visitInsn and
 * then passes on its metadata, and clone copies the opcode and metadata into a new node.
 */
package miteren;

import java.util.Map;

public final class IntConstant extends InstructionNode
{
  public IntConstant(int opcode)
  {
    super(opcode);
  }

  @Override
  public final int getOpcode()
  {
    return 0;
  }

  @Override
  public final void accept(DelegatingVisitor mv)
  {
    mv.visitInsn(this.opcode);
    Utils.acceptMetadata(this, mv);
  }

  @Override
  public final InstructionNode clone(Map map)
  {
    return Utils.copyMetadata(new IntConstant(this.opcode), this);
  }
}
