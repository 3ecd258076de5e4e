package miteren;

import java.util.List;

public final class TryCatchBlock {

	public String descriptor;
	public BlockState end;
	public List visibleTypeAnnotations;
	public BlockState start;
	public BlockState handler;
	public List invisibleTypeAnnotations;

	/**
	 * visibleTypeAnnotations and invisibleTypeAnnotations are not set by the constructor and start out null.
	 */
	public TryCatchBlock(BlockState start, BlockState end, BlockState handler, String descriptor) {
		this.start = start;
		this.end = end;
		this.handler = handler;
		this.descriptor = descriptor;
	}

}
