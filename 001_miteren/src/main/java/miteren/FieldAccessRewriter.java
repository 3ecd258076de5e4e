/*
 * Method visitor that rewrites accesses to field_177238_c of type ImmutableTable. Writes are
 * replaced by POP2 and reads by a virtual call to getPropertyValueTable, and the locking visitor
 * is unlocked after each rewrite. Every other field instruction passes through unchanged.
 */
package miteren;

import org.objectweb.asm.Opcodes;

final class FieldAccessRewriter extends DelegatingVisitor
{
  private static boolean assertionsOff = !LockingClassVisitor.class.desiredAssertionStatus();

  private LockingClassVisitor lockingVisitor;

  public FieldAccessRewriter(LockingClassVisitor lockingVisitor)
  {
    super(Opcodes.ASM6);
    this.lockingVisitor = lockingVisitor;
  }

  @Override
  public final void visitFieldInsn(int opcode, String owner, String name, String desc)
  {
    AsmUtil.prepareReflection();
    if ((name.equals("field_177238_c")) && (desc.equals("Lcom/google/common/collect/ImmutableTable;")))
    {
      // a write becomes POP2, a read becomes a call to the table getter
      if (opcode == Opcodes.PUTFIELD) {
        // POP2 drops both the object reference and the table value that PUTFIELD would have
        // consumed.
        super.visitInsn(Opcodes.POP2);
      }
      else if ((assertionsOff) || (opcode == Opcodes.GETFIELD))
        super.visitMethodInsnFull(Opcodes.INVOKEVIRTUAL, owner, "getPropertyValueTable", "()" + desc, false);
      else {
        throw new AssertionError();
      }
      AsmUtil.unlock(this.lockingVisitor);
      return;
    }

    super.visitFieldInsn(opcode, owner, name, desc);
  }

  @Override
  public final void visitEnd()
  {
    super.visitEnd();
    // Cleared only after super.visitEnd has forwarded the end event.
    this.delegate = null;
  }
}
