/*
 * FrameBase subclass that keeps four fixed bounds, lower and upper X and Y, together with an int
 * stack array that starts with 30 slots and a top field.
 */
package miteren;

final class StackFrame extends FrameBase {

	public final int lowerX;
	public final int upperX;
	public final int lowerY;
	public final int upperY;
	public int[] stack;
	public int top;

	public StackFrame(int lowerX, int upperX, int lowerY, int upperY) {
		this.stack = new int[30];
		this.lowerX = lowerX;
		this.upperX = upperX;
		this.lowerY = lowerY;
		this.upperY = upperY;
	}
}
