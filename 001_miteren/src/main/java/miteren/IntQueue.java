/*
 * An int array with head and tail indices, sized by nextPowerOfTwo of the request, with a minimum
 * of 4.
 */
package miteren;

public class IntQueue {

	public int[] values;
	public int head;
	public int tail;

	public IntQueue(int initialSize) {
		this.values = new int[AsmUtil.nextPowerOfTwo(Math.max(initialSize, 4))];
	}
}
