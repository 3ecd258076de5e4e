/*
 * Scans a method for an invokeinterface whose mapped owner equals owner. It rewrites that call to
 * target a helper on the class being transformed, looked up by helperName with the interface type
 * added as the helper's first parameter.
 */
package miteren;

import java.util.ListIterator;

/**
 * Turns at most one matching interface call per apply into a virtual call on the class itself;
 * reset clears the flag that isDone reports.
 */
class MethodInliner implements Transformer
{

    private boolean inlined;
    private String owner, helperName;

    public MethodInliner(String owner, String helperName)
    {
        this.owner = owner;
        this.helperName = helperName;
    }

    @Override
    public final void reset()
    {
        inlined = false;
    }

    @Override
    public final boolean isDone()
    {
        return inlined;
    }

    @Override
    public final boolean apply(final ClassData context, final NodeBuildingMethodVisitor target)
    {
        for (final ListIterator it = AsmUtil.listIterator(target.instructions); it.hasNext();)
        {
            final InstructionNode n = (InstructionNode) it.next();
            // 185: invokeinterface
            if (AsmUtil.opcodeOf(n) != 185)
            {
                continue;
            }
            final MethodInsn m = (MethodInsn) n;
            if (!AsmUtil.mapOwner(m.owner).equals(owner))
            {
                continue;
            }
            // For owner a/B and call descriptor (I)V, the helper descriptor is (La/B;I)V, built
            // from the unmapped m.owner.
            final NodeBuildingMethodVisitor extern = AsmUtil.findMethod(context, "(L" + m.owner + ";" + m.descriptor.substring(1), helperName);
            if (extern != null)
            {
                // c starts at the call's pop count, and each earlier instruction subtracts its net
                // pushes, so the walk stops before the first argument. For a call popping 2 after
                // two single pushes, c goes 2, 1, 0.
                int c = AsmUtil.stackEffect(m).pops;
                // backup as wide as necessary
                it.previous();
                for (StackEffect e; c > 0;)
                {
                    e = AsmUtil.stackEffect((InstructionNode) it.previous());
                    c += e.pops - e.pushes;
                }
                assert c == 0;
                // insert aload 0, turn the call into invokevirtual (182) + fix stack size
                it.add(new IndexPair(25, 0));
                AsmUtil.setOpcode(m, 182);
                m.isInterface = false;
                m.owner = context.name;
                m.name = extern.name;
                m.descriptor = extern.descriptor;
                ++target.maxStack;
                inlined = true;
                break;
            }
        }
        // Returns false whether or not a call was rewritten; callers learn of a rewrite through
        // isDone.
        return false;
    }
}
