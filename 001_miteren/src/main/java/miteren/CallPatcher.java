package miteren;

final class CallPatcher extends ClassTransformerBase {

   public CallPatcher() {
   }

   @Override
   public final boolean apply(ClassData classData, NodeBuildingMethodVisitor method) {
      NodeBuildingMethodVisitor target;
      // Nothing changes unless the lookup finds a method.
      if ((target = AsmUtil.findMethod(classData, null, "!eLM,%Zk=^W4D1b,g91t[=.)hP%UPhIim6&V+Zvt")) != null) {
         // replace the body with a delegating call: return this.target(arg)
         AsmUtil.clearInsns(method.instructions);
         AsmUtil.appendInsn(method.instructions, new IndexPair(25, 0));
         AsmUtil.appendInsn(method.instructions, new IndexPair(25, 1));
         AsmUtil.appendInsn(method.instructions, new MethodInsn(182, classData.name, target.name, target.descriptor, false));
         AsmUtil.appendInsn(method.instructions, new IntConstant(172));
         // this and the argument are both on the stack before the call.
         method.maxStack = 2;
         // The old entries would refer to instructions that were just removed.
         method.localVariables.clear();
         this.done = true;
      }

      // Always returns false; a rewrite is reported only through done.
      return false;
   }
}
