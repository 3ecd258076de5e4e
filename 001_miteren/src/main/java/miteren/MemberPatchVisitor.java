/*
 * Pulls metadata from one class into a MethodMetadata while visiting nothing deeper. visit copies
 * superName into target.signature and interfaces into target.exceptions. visitMethod copies the
 * access flags of the method whose name and descriptor match the two stored strings. Because it
 * returns null for every method, no method bodies are visited.
 */
package miteren;

final class MemberPatchVisitor extends ClassVisitorDelegate
{
    private MethodMetadata target;
    
    private String ownerName;
    
    private String memberName;
    
    public MemberPatchVisitor(MethodMetadata target, String ownerName, String memberName)
    {
        super();
        this.target = target;
        this.ownerName = ownerName;
        this.memberName = memberName;
    }
    
    @Override
    public final void visit(int version, int access, String name, String signature, String superName, 
            String[] interfaces)
    {
        this.target.signature = superName;
        this.target.exceptions = interfaces;
    }
    
    @Override
    public final DelegatingVisitor visitMethod(int access, String name, String desc, String signature, String[] exceptions)
    {
        // name is compared with ownerName and desc with memberName, exactly as stored by the
        // constructor.
        if ((name.equals(this.ownerName)) && (desc.equals(this.memberName)))
        {
            this.target.access = access;
        }
        
        return null;
    }
}
