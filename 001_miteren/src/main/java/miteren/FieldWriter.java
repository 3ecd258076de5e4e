package miteren;

/**
 * Module of the own class writer (idle: class bytes are written by the real bytecode library).
 * Keeps the module's constant-pool indexes and access.
 */
public class FieldWriter extends FieldVisitor
{
    public final ClassBuilder owner;
    public final int nameIndex;
    public final int access;
    public final int versionIndex;

    public FieldWriter(ClassBuilder owner, int nameIndex, int access, int versionIndex)
    {
        this.owner = owner;
        this.nameIndex = nameIndex;
        this.access = access;
        this.versionIndex = versionIndex;
    }
}
