/*
 * Base visitor that passes each visit call on to delegate when one is set and otherwise does
 * nothing. The annotation visits return the delegate's ChainedVisitor, or null when there is no
 * delegate. visitTypeAnnotation also tests api against ASM5 before forwarding.
 */
package miteren;

import org.objectweb.asm.Opcodes;

public abstract class DelegatingVisitor2
{
    public ChainedVisitor visitTypeAnnotation(int typeRef, ByteTreeDump typePath, String descriptor, boolean visible)
    {
        if (api < Opcodes.ASM5)
        {
            throw new RuntimeException();
        }
        else
        {
            return this.delegate != null ? this.delegate.visitTypeAnnotation(typeRef, typePath, descriptor, visible) : null;
        }
    }
    
    public ChainedVisitor visitAnnotation(String descriptor, boolean visible)
    {
        return this.delegate != null ? this.delegate.visitAnnotation(descriptor, visible) : null;
    }
    
    public DelegatingVisitor2(int api, DelegatingVisitor2 delegate)
    {
        // the given api is not stored; the field keeps its initial value
        this.delegate = delegate;
    }
    
    public void visitAttribute(FrameInfo attribute)
    {
        if (this.delegate != null)
        {
            this.delegate.visitAttribute(attribute);
        }
    }
    
    private int api = Opcodes.ASM6;
    
    public DelegatingVisitor2 delegate;
    
    /**
     * With no delegate, every visit call of such an instance is a no-op, and the annotation visits
     * return null.
     */
    public DelegatingVisitor2()
    {
        this(Opcodes.ASM6, (DelegatingVisitor2) null);
    }
    
    public void visitEnd()
    {
        if (this.delegate != null)
        {
            this.delegate.visitEnd();
        }
    }
}
