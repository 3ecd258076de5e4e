/*
 * Mutable record of an owner string, an int index and a descriptor string, all set by its one
 * constructor.
 */
package miteren;

public final class LabelEntry {
	public String owner;
	public String descriptor;

	public LabelEntry(String owner, int index, String descriptor) {
		this.owner = owner;
		this.index = index;
		this.descriptor = descriptor;
	}

	public int index;
}
