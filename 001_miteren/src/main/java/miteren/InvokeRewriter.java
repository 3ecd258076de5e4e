/*
 * Method transformer that keeps everything up to and including the first ALOAD. After it,
 * instructions are removed until an INVOKEVIRTUAL with a matching mapped owner is found. That call
 * becomes an INVOKESTATIC on the class named by Bootstrap.className and done is set. Instructions
 * after the rewritten call are left untouched.
 */
package miteren;

import java.util.Iterator;

final class InvokeRewriter extends ClassTransformerBase
{
  public InvokeRewriter()
  {
  }

  @Override
  public final boolean apply(ClassData classData, NodeBuildingMethodVisitor method)
  {
    int foundLoad = 0;
    Iterator iterator = AsmUtil.listIterator(method.instructions);
    while (iterator.hasNext())
    {
      InstructionNode node = (InstructionNode)iterator.next();
      if (foundLoad == 0)
      {
        // everything up to the first ALOAD is left alone
        if (AsmUtil.opcodeOf(node) == 25) {
          // 25 is ALOAD.
          foundLoad = 1;
        }
        continue;
      }
      MethodInsn call;
      // 182 is INVOKEVIRTUAL; anything else between the ALOAD and the target call is removed.
      if ((AsmUtil.opcodeOf(node) != 182) || (!AsmUtil.mapOwner((call = (MethodInsn)node).owner).equals("od1iI<2_l1hr&a)HoZ%*D+E5fjgN#J9N:jNZv`&#")))
      {
        iterator.remove();
        continue;
      }

      // 184 is INVOKESTATIC.
      AsmUtil.setOpcode(call, 184);

      // 47 is '/': the part before the last slash becomes the owner and the rest the method name,
      // so a/b/C gives owner a/b and name C.
      int lastSlash = Bootstrap.className.lastIndexOf(47);
      call.owner = Bootstrap.className.substring(0, lastSlash);
      call.name = Bootstrap.className.substring(lastSlash + 1);

      // 59 is ';' and 41 is ')': the descriptor keeps everything up to the first ';' and then from
      // the last ')' on, so (La/X;I)V becomes (La/X;)V, leaving only the first object parameter.
      call.descriptor = call.descriptor.substring(0, call.descriptor.indexOf(59) + 1).concat(call.descriptor.substring(call.descriptor.lastIndexOf(41)));
      this.done = true;
      break;
    }

    // Always returns false; a rewrite is reported only through done.
    return false;
  }
}
