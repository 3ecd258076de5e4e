/*
 * Walks a method's instructions with a step counter, deleting a fixed run of instructions that
 * starts at a field read. It then patches the code after a later static call to call
 * Bootstrap.hook and push 9, and finally replaces the whole body with AsmUtil.buildCall for the
 * class.
 */
package miteren;

import java.util.ListIterator;

final class InstructionPatcher extends ClassTransformerBase {
    @Override
    public final boolean apply(ClassData cls, NodeBuildingMethodVisitor method) {
        // step 0 looks for the field read, steps 1 and 2 delete up to the call and then the jump,
        // step 3 handles a frame, and step 4 looks for the static call.
        int step = 0;
        ListIterator iterator = AsmUtil.listIterator(method.instructions);
        while (iterator.hasNext()) {
            InstructionNode node = (InstructionNode) iterator.next();
            if (step == 0) {
                // GETFIELD
                if (AsmUtil.opcodeOf(node) == 180 && AsmUtil.matchesField((FieldAccessNode) node, "=!Zw?d6eu18q-HmELs#BN8H1fWiXLZ;C#$kgugvf", null)) {
                    // Removing the match and then stepping back removes the instruction just
                    // before it as well, so both leave the list.
                    iterator.remove();
                    iterator.previous();
                    iterator.remove();
                    ++step;
                }
            } else if (step == 1) {
                // Every instruction from here up to and including the matching call is removed,
                // whatever it is.
                iterator.remove();
                // INVOKEVIRTUAL
                if (AsmUtil.opcodeOf(node) == 182 && AsmUtil.matchesMethod((MethodInsn) node, ")_TIB+s%@.JLhQt6o-8GkL8'/iSL;smL5Wd*0@DM")) {
                    ++step;
                }
            } else if (step == 2) {
                iterator.remove();
                // GOTO
                if (AsmUtil.opcodeOf(node) == 167) {
                    ++step;
                }
            } else if (step == 3) {
                // A frame node (getOpcode 14) is removed, and an instruction with opcode 4 is
                // kept. Either one advances the step; anything else stays and waits.
                if (node.getOpcode() == 14) {
                    iterator.remove();
                    ++step;
                } else if (node.getOpcode() == 4) {
                    ++step;
                }
            } else if (AsmUtil.opcodeOf(node) == 184 && AsmUtil.matchesMethod((MethodInsn) node, "s-JSN>(vinr2,TJS;e^,]ZT$UC55:*>[CYF>kb<p")) {
                // INVOKESTATIC
                iterator.remove();
                // The two instructions after the removed call are overwritten in place, first with
                // a call to Bootstrap.hook and then with the constant 9.
                iterator.next();
                iterator.set(AsmUtil.methodInsn(Bootstrap.hook, "()V"));
                iterator.next();
                iterator.set(new IntConstant(9));
                // Exception ranges and local variable info are cleared before the body is
                // replaced, so none of them refer to the old instructions.
                method.tryCatchBlocks.clear();
                method.localVariables = null;
                AsmUtil.replaceInstructions(method, AsmUtil.buildCall(method, cls.name), true);
                done = true;
                break;
            }
        }
        // Returns true whether or not the pattern was found; done is set only when the static call
        // was reached.
        return true;
    }

    public InstructionPatcher() {
    }
}
