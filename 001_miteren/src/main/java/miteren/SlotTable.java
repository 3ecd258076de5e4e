/*
 * Mutable holder for an InstructionNode array, a count and head and tail node references; it has
 * no methods of its own.
 */
package miteren;

public final class SlotTable {

	public InstructionNode[] slots;
	public int count;
	public InstructionNode head;
	public InstructionNode tail;
}
