/*
 * A mutable holder that pairs a label and a count with a list, all set by the constructor.
 */
package miteren;

import java.util.List;

public final class NamedList {
	public List list;
	public int count;
	public String label;

	public NamedList(final String label, final int count, final List list) {
		this.label = label;
		this.count = count;
		this.list = list;
	}
}
