package miteren;

import java.util.List;

public final class TryCatchBlock {

	public String descriptor;
	public BlockState elementType;
	public List sources;
	public BlockState keyType;
	public BlockState valueType;
	public List targets;

	/**
	 * sources and targets are not set by the constructor and start out null.
	 */
	public TryCatchBlock(BlockState keyType, BlockState elementType, BlockState valueType, String descriptor) {
		this.keyType = keyType;
		this.elementType = elementType;
		this.valueType = valueType;
		this.descriptor = descriptor;
	}

}
