/*
 * Rewrites one method in a single pass. Stage 0 finds a matching invokevirtual and steps back to
 * the nearest earlier node whose getOpcode is 7. Stage 1 removes nodes through a call matching the
 * second pattern, and stage 2 removes nodes up to the next aload. Stage 3 retargets a later match
 * to Bootstrap.targetMember, and stage 4 removes nodes through a third-pattern match. After that,
 * only nodes with getOpcode 14, 8 or 15 may follow.
 */
package miteren;

import java.util.Iterator;
import java.util.ListIterator;

/**
 * Staged rewrite: stage counts which marker call has been passed, and apply always returns false.
 */
@SuppressWarnings("synthetic-access")
final class StripCallTransformer extends ClassTransformerBase
{

    public StripCallTransformer()
    {
    }

    @SuppressWarnings(
    {
            "nls", "cast"
    })
    @Override
    public final boolean apply(final ClassData context, final NodeBuildingMethodVisitor target)
    {
        // stage is a local variable, so each apply starts over at 0.
        int stage = 0;
        for (final ListIterator it = AsmUtil.listIterator(target.instructions); it.hasNext();)
        {
            boolean remove = false;
            final InstructionNode n = (InstructionNode) it.next();
            if (stage == 0)
            {
                // 182: invokevirtual
                if (AsmUtil.opcodeOf(n) == 182 && AsmUtil.matchesMethod((MethodInsn) n, "A3jod_Dv8WR(&Fg3qUV`I/!.irU+V^F&1*e?h/r%"))
                {
                    // If no earlier node has getOpcode 7, previous throws NoSuchElementException.
                    // Otherwise the cursor ends just before that node, so stage 1 removes it
                    // first.
                    it.previous();
                    for (;;)
                    {
                        if (((InstructionNode) it.previous()).getOpcode() == 7)
                        {
                            break;
                        }
                    }
                    ++stage;
                }
            }
            else if (stage == 1)
            {
                // Removal happens before the test, so the matching call is removed too.
                it.remove();
                remove = true;
                if (n.getOpcode() == 5 && AsmUtil.matchesMethod((MethodInsn) n, "45M_,f3d4(KUT%XX4OAo,__Frf(M(J).7K01+w>/"))
                {
                    ++stage;
                }
            }
            else if (stage == 2)
            {
                // 25: aload
                if (AsmUtil.opcodeOf(n) == 25)
                {
                    ++stage;
                }
                else
                {
                    it.remove();
                    remove = true;
                }
            }
            else if (stage == 3)
            {
                if (n.getOpcode() == 5 && AsmUtil.matchesMethod((MethodInsn) n, "45M_,f3d4(KUT%XX4OAo,__Frf(M(J).7K01+w>/"))
                {
                    final MethodInsn m = (MethodInsn) n;
                    // Splits at the last slash: "a/b/C/m" gives owner "a/b/C" and name "m".
                    final int idx = Bootstrap.targetMember.lastIndexOf('/');
                    AsmUtil.retarget(m, Bootstrap.targetMember.substring(0, idx), Bootstrap.targetMember.substring(idx + 1));
                    // A boolean becomes the first parameter, so (I)V becomes (ZI)V.
                    m.descriptor = "(Z" + m.descriptor.substring(1);
                    ++stage;
                }
            }
            else if (stage == 4)
            {
                it.remove();
                remove = true;
                if (n.getOpcode() == 5 && AsmUtil.matchesMethod((MethodInsn) n, "jG8re%t@jGWlw<['O;so`rcQU0f02RJAQ4VpX9`#"))
                {
                    ++stage;
                }
            }
            else if (n.getOpcode() == 14)
            {
                // Removed without setting remove, so the local-variable pruning below does not run
                // for this node.
                it.remove();
            }
            else if (n.getOpcode() != 8 && n.getOpcode() != 15)
            {
                // Any other node in stage 5 marks the transform failed and ends the pass.
                this.failed = true;
                return false;
            }

            // drop local variable entries that reference the removed node
            if (remove && n.getOpcode() == 8 && target.localVariables != null)
            {
                for (Iterator locals = target.localVariables.iterator(); locals.hasNext();)
                {
                    MemberRef loc = (MemberRef) locals.next();
                    if (loc.ownerType == n || loc.returnType == n)
                    {
                        locals.remove();
                    }
                }
            }
        }
        return false;
    }
}
