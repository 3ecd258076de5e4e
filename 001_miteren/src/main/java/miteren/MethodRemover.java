package miteren;

import java.util.Iterator;

/**
 * Removes the first method in the class that AsmUtil.matches pairs with targetName.
 */
final class MethodRemover implements Transformer {
   private String targetName;
   private boolean removed;

   public MethodRemover(String targetName) {
      this.targetName = targetName;
   }

   @Override
   public void reset() {
      this.removed = false;
   }

   @Override
   public boolean isDone() {
      return this.removed;
   }

   @Override
   public boolean apply(ClassData classData, NodeBuildingMethodVisitor methodDef) {
      Iterator iterator = classData.methodList.iterator();

      while(iterator.hasNext()) {
         NodeBuildingMethodVisitor info = (NodeBuildingMethodVisitor) iterator.next();
         if(AsmUtil.matches(classData.name, info.name, info.descriptor, targetName)) {
            iterator.remove();
            this.removed = true;
            // Only the first match is removed; later matches stay.
            break;
         }
      }
      // Always false whether or not a method was removed; the outcome is read through isDone.
      return false;
   }

   @Override
   public String toString() {
      return "rm";
   }
}
