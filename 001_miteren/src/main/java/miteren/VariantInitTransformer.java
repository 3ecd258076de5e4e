/*
 * Rewrites a class's methods as it visits them. The method matching the first key passed to
 * AsmUtil.matches becomes a static initVariantNames(Map) and is cut down to a slice of its code.
 * Every other non-public method is dropped unless it matches the second key. It then sets done and
 * returns false.
 */
package miteren;

import java.util.Iterator;
import java.util.ListIterator;

final class VariantInitTransformer extends ClassTransformerBase
{
    @Override
    public final boolean apply(ClassData aClassData, NodeBuildingMethodVisitor ignored)
    {
        for(Iterator<NodeBuildingMethodVisitor> iterator = aClassData.methodList.iterator(); iterator.hasNext();) {
            NodeBuildingMethodVisitor current = iterator.next();
            if (AsmUtil.matches(aClassData.name, current.name, current.descriptor, "(GZDN74MEZS4o^jk]A8W%g_B@;VvKDu*e:w%m;C%"))
            {
                current.name = "initVariantNames";
                current.access |= 8; // static
                current.descriptor = "(Ljava/util/Map;)V";
                current.localVariables = null;
                // In state 0, only GETFIELD instructions are removed. The first GETSTATIC on this
                // class's own field rewinds to the nearest earlier opcode-8 node, or to the start,
                // and switches to state 1. In state 1, every instruction is removed until a
                // RETURN, which is kept.
                int state = 0;
                for (ListIterator instructionIterator = AsmUtil.listIterator(current.instructions); instructionIterator.hasNext();)
                {
                    InstructionNode insn = (InstructionNode) instructionIterator.next();
                    if (state == 0)
                    {
                        // 180 = GETFIELD, 178 = GETSTATIC
                        if (AsmUtil.opcodeOf(insn) != 180)
                        {
                            if (AsmUtil.opcodeOf(insn) == 178 && ((FieldAccessNode) insn).owner.equals(aClassData.name))
                            {
                                // step back to the preceding node of type 8
                                while (instructionIterator.hasPrevious()
                                        && ((InstructionNode) instructionIterator.previous()).getOpcode() != 8)
                                {
                                }
                                state = 1;
                            }
                            continue;
                        }
                    } else if (AsmUtil.opcodeOf(insn) == 177) { // RETURN
                        break;
                    }
                    instructionIterator.remove();
                }
            } else if ((current.access & 1) == 0 && !AsmUtil.matches(aClassData.name, current.name, current.descriptor, "phHKGb4tv7`A?eT;nt/lT@MloJH&G:^S99m:;=;>")) {
                // drop non-public methods other than the kept one
                iterator.remove();
            }
        }

        done = true;
        return false;
    }

    public VariantInitTransformer()
    {
    }
}
