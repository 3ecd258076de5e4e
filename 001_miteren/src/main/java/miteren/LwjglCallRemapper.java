package miteren;

import org.objectweb.asm.Opcodes;

/**
 * Retargets the static LWJGL calls of one method at a time: a call with a replacement becomes a
 * call of the project's class, any other call into the display, GL or input classes is reported
 * through LwjglCallLogger and then made as written.
 */
final class LwjglCallRemapper extends DelegatingVisitor {
    private LwjglRedirectVisitor visitor;
    /** Set when a report was put in front of a call of the current method */
    private boolean reported;

    public LwjglCallRemapper(LwjglRedirectVisitor visitor) {
        super(Opcodes.ASM6);
        this.visitor = visitor;
    }

    @Override
    public final void visitMethodInsnFull(int opcode, String owner, String name, String desc, boolean itf) {
        // INVOKESTATIC (184), and INVOKEVIRTUAL (182) for the instance methods the table turns
        // into static calls taking the receiver first.
        if (!visitor.keep && (opcode == 184 || opcode == 182) && owner.startsWith("org/lwjgl/")) {
            String[] target = visitor.table.get(owner + "." + name + desc);
            if (target != null) {
                visitor.changed = true;
                super.visitMethodInsnFull(184, target[0], target[1], target[2], false);
                return;
            }
            if (opcode == 184 && LwjglRedirectVisitor.isReported(owner)) {
                super.visitConstant(owner);
                super.visitConstant(name);
                super.visitConstant(desc);
                super.visitMethodInsnFull(184, "miteren/LwjglCallLogger", "logUnhandledCall", "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V", false);
                reported = true;
                visitor.changed = true;
            }
        }
        super.visitMethodInsnFull(opcode, owner, name, desc, itf);
    }

    @Override
    public final void visitMaxs(int maxStack, int maxLocals) {
        // The class is written without computing maxima: the three strings of a report sit on
        // top of whatever the call found on the stack.
        super.visitMaxs(reported ? maxStack + 3 : maxStack, maxLocals);
        reported = false;
    }
}
