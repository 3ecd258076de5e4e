/*
 * Defines the interpreter contract for instruction analysis. Subclasses return a Descriptor for a
 * fresh value of a Type, for each instruction by operand count (none, one, two, three or a list),
 * for returns and for merging two descriptors. storeOperation returns nothing. All operand-based
 * methods may throw InstructionException on operands they reject.
 */
package miteren;

import java.util.List;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;

public abstract class ValueInterpreter {
    private int apiVersion = Opcodes.ASM6;
    
	public abstract Descriptor newOperation(InstructionNode x);

	public abstract Descriptor merge(Descriptor source, Descriptor target);

	public abstract Descriptor naryOperation(InstructionNode x, List values) throws InstructionException;

	public abstract Descriptor unaryOperation(InstructionNode x, Descriptor value) throws InstructionException;

	public abstract Descriptor binaryOperation(InstructionNode x, Descriptor left, Descriptor right) throws InstructionException;

	public abstract Descriptor ternaryOperation(InstructionNode x, Descriptor a, Descriptor b, Descriptor c) throws InstructionException;

	public abstract Descriptor returnOperation(InstructionNode x, Descriptor value) throws InstructionException;

	public abstract Descriptor newValue(Type type);

	public abstract void storeOperation(InstructionNode v, Descriptor value1, Descriptor value2) throws InstructionException;

}
