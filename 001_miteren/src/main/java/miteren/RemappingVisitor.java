/*
 * An annotation visitor that rewrites each annotation descriptor through AsmUtil.remapDesc, using
 * the owning RemappingClassVisitor's rule and class name, before passing it down the chain.
 */
package miteren;

import org.objectweb.asm.Opcodes;

final class RemappingVisitor extends DelegatingVisitor2 {

    private RemappingClassVisitor mapping;

    public RemappingVisitor(RemappingClassVisitor visitor, DelegatingVisitor2 delegate) {
        super(Opcodes.ASM6, delegate);
        this.mapping = visitor;
    }

    public final ChainedVisitor visitAnnotation(String string, boolean descriptor) {
        String newDescriptor = AsmUtil.remapDesc(this.mapping.rule, string, this.mapping.classData.name);// Remap the annotation descriptor
        return (ChainedVisitor)super.visitAnnotation(newDescriptor, descriptor);
    }
}
