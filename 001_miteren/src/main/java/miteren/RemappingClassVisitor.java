/*
 * Class visitor that forwards to the next visitor with names rewritten. The class name is replaced
 * by classData.name, and source info, the outer class owner and descriptors go through
 * AsmUtil.remapName or remapDesc with the reset rule and that name. Returned field and method
 * visitors are wrapped in RemappingVisitor or MethodRemapper, so nested events are remapped as
 * well.
 */
package miteren;

import org.objectweb.asm.Opcodes;

final class RemappingClassVisitor extends ClassVisitorDelegate
{
  public final ClassResetRule rule;
  public final ClassData classData;

  public RemappingClassVisitor(ClassResetRule resetRule, ClassVisitorDelegate next, ClassData classData)
  {
    super(Opcodes.ASM6, next);
    this.rule = resetRule;
    this.classData = classData;
  }

  @Override
  public final void visit(int version, int access, String name, String signature, String superName, String[] interfaces)
  {
    // The incoming name is ignored; each class passed through is emitted under classData.name.
    super.visit(version, access, this.classData.name, signature, superName, interfaces);
  }

  @Override
  public final void visitSourceInfo(String source, String debug, String stratum, int fileID)
  {
    // debug and stratum may be null and are then forwarded as null without remapping.
    super.visitSourceInfo(AsmUtil.remapName(this.rule, source, this.classData.name), 
      debug != null ? 
      AsmUtil.remapName(this.rule, debug, this.classData.name) : null, 
      stratum != null ? 
      AsmUtil.remapName(this.rule, stratum, this.classData.name) : null, fileID);
  }

  @Override
  public final void visitOuterClass(String owner, String name, String desc)
  {
    // The member name is passed through unchanged; only the owner and descriptor are remapped.
    super.visitOuterClass(AsmUtil.remapName(this.rule, owner, this.classData.name), name, AsmUtil.remapDesc(this.rule, desc, this.classData.name));
  }

  @Override
  public final ChainedVisitor visitAnnotationDesc(String desc, boolean visible)
  {
    // Only the descriptor is remapped; visible passes through.
    return super.visitAnnotationDesc(AsmUtil.remapDesc(this.rule, desc, this.classData.name), visible);
  }

  @Override
  public final DelegatingVisitor2 visitAnnotation(int access, String name, String desc, String signature, Object value)
  {
    // The wrapper is built even when super returns null, and RemappingVisitor receives that value
    // as is.
    return new RemappingVisitor(this, super.visitAnnotation(access, name, 
      AsmUtil.remapDesc(this.rule, desc, this.classData.name), signature, value));
  }

  @Override
  public final DelegatingVisitor visitMethod(int access, String name, String desc, String signature, String[] exceptions)
  {
    return new MethodRemapper(this, super.visitMethod(access, name, 
      AsmUtil.remapDesc(this.rule, desc, this.classData.name), signature, exceptions));
  }
}
