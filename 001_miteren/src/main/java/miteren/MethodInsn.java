/*
 * Holds one method call instruction's owner, name, descriptor and interface flag, replays it into
 * a visitor followed by its metadata, and copies it with that metadata carried over.
 */
package miteren;

import java.util.Map;

/**
 * Method call instruction; getOpcode reports 5.
 */
public class MethodInsn extends InstructionNode
{
    public String owner;
    public String name;
    public String descriptor;
    public boolean isInterface;

    /**
     * Without the flag, only INVOKEINTERFACE (185) calls an interface method.
     */
    public MethodInsn(int opcode, String owner, String name, String descriptor)
    {
        // Only opcode 185 sets the flag by default; a call on an interface through any other
        // opcode needs the five-argument constructor.
        this(opcode, owner, name, descriptor, opcode == 185);
    }

    public MethodInsn(int opcode, String owner, String name, String descriptor, boolean isInterface)
    {
        super(opcode);
        this.owner = owner;
        this.name = name;
        this.descriptor = descriptor;
        this.isInterface = isInterface;
    }

    @Override
    public int getOpcode()
    {
        return 5;
    }

    @Override
    public void accept(DelegatingVisitor mv)
    {
        mv.visitMethodInsnFull(this.opcode, this.owner, this.name, this.descriptor, this.isInterface);
        Utils.acceptMetadata(this, mv);
    }

    @Override
    public InstructionNode clone(Map labels)
    {
        // The copy takes the same four field values; the labels map is not consulted.
        return Utils.copyMetadata(new MethodInsn(this.opcode, this.owner, this.name, this.descriptor, this.isInterface), this);
    }
}
