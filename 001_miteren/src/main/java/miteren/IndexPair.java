package miteren;

import java.util.Map;

public final class IndexPair extends InstructionNode {

	public int index2;

	/**
	 * Passes the opcode and index2 to the var-instruction visit method, then replays the attached metadata.
	 */
	@Override
	public final void accept(final DelegatingVisitor visitor) {
		visitor.visitIincInsn(opcode, index2);
		Utils.acceptMetadata(this, visitor);
	}

	@Override
	public final InstructionNode clone(final Map map) {
		return Utils.copyMetadata(new IndexPair(opcode, index2), this);
	}

	@Override
	public final int getOpcode() {
		return 2;
	}

	/**
	 * The second argument goes to index2; the first goes to the superclass.
	 */
	public IndexPair(int opcode, int index) {
		super(opcode);
		this.index2 = index;
	}
}
