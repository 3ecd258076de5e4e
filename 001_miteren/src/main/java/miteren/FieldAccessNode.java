package miteren;

import java.util.Map;

/**
 * Field access instruction
 */
public final class FieldAccessNode extends InstructionNode
{
	/** Owning class */
	public String owner;
	/** Field type  */
	public String descriptor;
	/** Field name */
	public String name;

	@Override
	public final int getOpcode()
	{
		// Returns a fixed 4 for every field node. The instruction's own opcode is in the opcode
		// field.
		return 4;
	}

	@Override
	public final InstructionNode clone(Map map)
	{
		// The arguments follow the constructor order: owner, descriptor, name.
		FieldAccessNode node = new FieldAccessNode(opcode, owner, descriptor, name);
		return Utils.copyMetadata(node, this);
	}

    @Override
	public final void accept(DelegatingVisitor visitor)
    {
    	visitor.visitFieldInsn(opcode, owner, descriptor, name);
    	Utils.acceptMetadata(this, visitor);
    }

	/**
	 * @param opCode Instruction
	 * @param owner Owning class
	 * @param desc Field type
	 * @param name Field name
	 */
	public FieldAccessNode(int opCode, String owner, String desc, String name)
	{
		super(opCode);
		this.owner = owner;
		this.descriptor = desc;
		this.name = name;
	}
}
