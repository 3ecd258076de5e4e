/*
 * Mutable working state tied to one ValueInterpreter: flag, index, entry, bucket and list arrays,
 * a SlotTable, and size and count fields. The constructor sets only the owner; every other field
 * starts null or zero.
 */
package miteren;

import java.util.List;

public final class ResolverState implements AnalysisState {

	public final ValueInterpreter owner;
	public boolean[] flags;
	public int[] indices;
	public FrameEntry[] entries;
	public FrameState[] buckets;
	public List[] lists;
	public SlotTable slotTable;
	public int size;
	public int count;

	public ResolverState(ValueInterpreter owner) {
		this.owner = owner;
	}
}
