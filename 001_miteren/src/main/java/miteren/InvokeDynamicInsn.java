/*
 * Models one INVOKEDYNAMIC call as a node holding the call-site name, descriptor, bootstrap method
 * and bootstrap arguments; accept replays them into a method visitor and clone copies them.
 */
package miteren;

import java.util.Map;

/**
 * INVOKEDYNAMIC instruction; getOpcode reports 6.
 */
public class InvokeDynamicInsn extends InstructionNode
{
    public String name;
    public String descriptor;
    public MemberKey bootstrapMethod;
    public Object[] bootstrapArgs;

    public InvokeDynamicInsn(String name, String descriptor, MemberKey bootstrapMethod, Object... bootstrapArgs)
    {
        // 186 is the JVM opcode of INVOKEDYNAMIC, passed to the base node.
        super(186);
        this.name = name;
        this.descriptor = descriptor;
        this.bootstrapMethod = bootstrapMethod;
        this.bootstrapArgs = bootstrapArgs;
    }

    @Override
    public int getOpcode()
    {
        return 6;
    }

    @Override
    public void accept(DelegatingVisitor mv)
    {
        mv.visitInvokeDynamicInsn(this.name, this.descriptor, this.bootstrapMethod, this.bootstrapArgs);
        Utils.acceptMetadata(this, mv);
    }

    @Override
    public InstructionNode clone(Map labels)
    {
        // The labels map goes unused because this node holds no label; the new node receives the
        // same bootstrapArgs array, not a copy.
        return Utils.copyMetadata(new InvokeDynamicInsn(this.name, this.descriptor, this.bootstrapMethod, this.bootstrapArgs), this);
    }
}
