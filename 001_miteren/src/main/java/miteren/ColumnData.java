/*
 * Groups four per-column arrays in one holder and records at class load whether assertions are
 * disabled for this class.
 */
package miteren;

final class ColumnData {
	static final boolean assertionsOff;

	final public int[][] indices;
	final public int[] heights;
	final public int[] counts;
	final public long[] timestamps;

	public ColumnData(int[][] indices, int[] heights, int[] counts, long[] timestamps) {
		this.indices = indices;
		this.heights = heights;
		this.counts = counts;
		this.timestamps = timestamps;
	}

	static {
		assertionsOff = !ColumnData.class.desiredAssertionStatus();
	}
}
