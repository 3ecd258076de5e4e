/*
 * A checked exception that carries the instruction node it concerns, with an optional cause.
 */
package miteren;

public final class InstructionException extends Exception {
	public final InstructionNode instruction;

	public InstructionException(final InstructionNode instruction, final String message, final Throwable cause) {
		super(message, cause);
		this.instruction = instruction;
	}

	public InstructionException(final InstructionNode instruction, final String message) {
		super(message);
		this.instruction = instruction;
	}

	public InstructionException(final InstructionNode instruction, final String prefix, final Object expected, final Descriptor type) {
		// For example, prefix "arg" gives "arg: expected X, but found Y", and a null prefix gives
		// "Expected X, but found Y".
		super((prefix == null ? "Expected " : (prefix + ": expected ")) + expected + ", but found " + type);
		this.instruction = instruction;
	}
}
