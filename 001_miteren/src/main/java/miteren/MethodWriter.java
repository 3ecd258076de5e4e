package miteren;

import org.objectweb.asm.Opcodes;

/**
 * Method of the own class writer (idle: class bytes are written by the real bytecode library).
 * Records the method like NodeBuildingMethodVisitor; the builder's methods are chained through
 * delegate, from firstMethod to lastMethod.
 */
public class MethodWriter extends NodeBuildingMethodVisitor
{
    public final ClassBuilder owner;
    public final int computeFlags;

    public MethodWriter(ClassBuilder owner, int access, String name, String desc, String signature, String[] exceptions, int computeFlags)
    {
        super(Opcodes.ASM6, access, name, desc, signature, exceptions);
        if (owner.firstMethod == null)
        {
            owner.firstMethod = this;
        }
        else
        {
            owner.lastMethod.delegate = this;
        }
        owner.lastMethod = this;
        this.owner = owner;
        this.computeFlags = computeFlags;
    }
}
