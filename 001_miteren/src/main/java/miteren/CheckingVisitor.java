/*
 * Wraps another DelegatingVisitor2 and checks each call before passing it down. Every visit method
 * first calls AsmUtil.checkNotEnded on this and then checks its own arguments, throwing
 * IllegalArgumentException on a bad sort or a null attribute. Annotation visitors returned from
 * the delegate are wrapped in CheckingAnnotationVisitor, so the checks carry on into nested
 * visits. visitEnd sets end before forwarding.
 */
package miteren;

import org.objectweb.asm.Opcodes;

public class CheckingVisitor extends DelegatingVisitor2
{
    private CheckingVisitor(DelegatingVisitor2 delegate)
    {
        super(Opcodes.ASM6, delegate);
    }
    
    @Override
    public final ChainedVisitor visitTypeAnnotation(int typeRef, ByteTreeDump typePath, String descriptor, boolean visible)
    {
        AsmUtil.checkNotEnded(this);
        // The sort is the top 8 bits of typeRef; for example 0x13000000 gives 19, the only sort
        // let through.
        int sort = typeRef >>> 24;
        
        // only type references of sort 0x13 are accepted here
        if (sort != 19)
        {
            throw new IllegalArgumentException("Invalid type reference sort 0x"
                + Integer.toHexString(sort));
        }
        else
        {
            AsmUtil.checkTypeRef(typeRef, typePath);
            AsmUtil.checkDescriptor(descriptor);
            return new CheckingAnnotationVisitor(super.visitTypeAnnotation(typeRef, typePath, descriptor, visible));
        }
    }
    
    @Override
    public final void visitEnd()
    {
        AsmUtil.checkNotEnded(this);
        end = true;
        super.visitEnd();
    }
    
    /**
     * Any subclass instance fails this check, since the only other constructor is private.
     */
    public CheckingVisitor(DelegatingVisitor2 delegate, byte dummy)
    {
        this(delegate);
        
        if (getClass() != CheckingVisitor.class)
        {
            throw new IllegalStateException();
        }
    }
    
    public boolean end;
    
    @Override
    public final ChainedVisitor visitAnnotation(String descriptor, boolean visible)
    {
        AsmUtil.checkNotEnded(this);
        AsmUtil.checkDescriptor(descriptor);
        return new CheckingAnnotationVisitor(super.visitAnnotation(descriptor, visible));
    }
    
    @Override
    public final void visitAttribute(FrameInfo attribute)
    {
        AsmUtil.checkNotEnded(this);
        
        if (attribute == null)
        {
            throw new IllegalArgumentException("Invalid attribute (must not be null)");
        }
        else
        {
            super.visitAttribute(attribute);
        }
    }
}
