package miteren;

/** Stack slots one instruction pops and pushes. */
final class StackEffect {
	public final int pops;
	public final int pushes;

	public StackEffect(int pops, int pushes) {
		this.pops = pops;
		this.pushes = pushes;
	}
}
