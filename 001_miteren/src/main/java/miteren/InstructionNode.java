/*
 * Base node for a doubly linked instruction list; the index starts at -1, and subclasses supply
 * cloning against a label map and visitor dispatch.
 */
package miteren;

import java.util.List;
import java.util.Map;

public abstract class InstructionNode {
	public int opcode;
	public int index;
	public InstructionNode previous;
	public InstructionNode next;
	public List visibleAnnotations;
	public List invisibleAnnotations;

	public abstract int getOpcode();

	public abstract InstructionNode clone(Map labels);

	public abstract void accept(DelegatingVisitor mv);

	public InstructionNode(int opcode) {
		this.opcode = opcode;
		this.index = -1;
	}
}
