package miteren;

/**
 * Rule with the usual done/failed flags: done after a successful rewrite, failed when the code did
 * not have the expected shape.
 */
abstract class ClassTransformerBase implements Transformer {
	protected boolean done;
	protected boolean failed;

	@Override
	public void reset() {
		done = false;
		failed = false;
	}

	@Override
	public boolean isDone() {
		return done && !failed;
	}
}
