package miteren;

import org.objectweb.asm.Opcodes;

/**
 * Annotation of the own class writer (idle: class bytes are written by the real bytecode
 * library). Keeps its header bytes; writers of one list are chained through next.
 */
public class TypeAnnotationWriter extends ChainedVisitor
{
    public final ClassBuilder owner;
    public final boolean named;
    public final ByteStore bytes;
    public final ByteStore parent;
    public final int offset;
    public TypeAnnotationWriter next;

    public TypeAnnotationWriter(ClassBuilder owner, boolean named, ByteStore bytes, ByteStore parent, int offset)
    {
        super(Opcodes.ASM6);
        this.owner = owner;
        this.named = named;
        this.bytes = bytes;
        this.parent = parent;
        this.offset = offset;
    }
}
