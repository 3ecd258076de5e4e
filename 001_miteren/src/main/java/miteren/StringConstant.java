package miteren;

import java.util.Map;

/**
 * Instruction node that carries a text string. accept passes the stored opcode and text to
 * visitTypeInsn and then forwards the metadata. clone builds a copy with the same opcode and text,
 * copies the metadata, and does not use the map.
 */
public final class StringConstant extends InstructionNode {

	public String text;

	/**
	 * Always returns 3, whatever value the opcode field holds; accept and clone use the field.
	 */
	public final int getOpcode() {
		return 3;
	}

	public final void accept(DelegatingVisitor visitor) {
		visitor.visitTypeInsn(this.opcode, this.text);
		Utils.acceptMetadata(this, visitor);
	}

	public StringConstant(int opcode, String text) {
		super(opcode);
		this.text = text;
	}

	public final InstructionNode clone(Map map) {
		return Utils.copyMetadata(new StringConstant(this.opcode, this.text), this);
	}
}
