package miteren;

import java.util.Map;

public final class IndexPair extends InstructionNode {

	public int var;

	/**
	 * Passes the opcode and var to the var-instruction visit method, then replays the attached metadata.
	 */
	@Override
	public final void accept(final DelegatingVisitor visitor) {
		visitor.visitIincInsn(opcode, var);
		Utils.acceptMetadata(this, visitor);
	}

	@Override
	public final InstructionNode clone(final Map map) {
		return Utils.copyMetadata(new IndexPair(opcode, var), this);
	}

	@Override
	public final int getOpcode() {
		return 2;
	}

	/**
	 * The second argument goes to var; the first goes to the superclass.
	 */
	public IndexPair(int opcode, int index) {
		super(opcode);
		this.var = index;
	}
}
