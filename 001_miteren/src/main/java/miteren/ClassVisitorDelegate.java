/*
 * The base of a chain of class visitors. Each visit method passes its arguments to next and
 * returns next's result. When next is null, a visit method does nothing and returns null.
 * Subclasses override single methods to intercept events and call super to keep events flowing
 * down the chain. visitMember and visitTypeAnnotation first compare the stored api level with ASM6
 * and ASM5.
 */
package miteren;

import org.objectweb.asm.Opcodes;

public abstract class ClassVisitorDelegate {

    private int api;
    /**
     * The visitor that receives forwarded events. When it is null the chain ends here, and every
     * visit method either does nothing or returns null.
     */
    public ClassVisitorDelegate next;

    public DelegatingVisitor visitMethod(int access, String name, String desc, String signature, String[] exceptions) {
        if (this.next != null)
        {
            return this.next.visitMethod(access, name, desc, signature, exceptions);
        }
        // A null return gives the caller no visitor for the method body, so nothing further is
        // reported for that method.
        return null;
    }

    public void visitSourceInfo(String name, String outerName, String innerName, int access) {
        if (this.next != null)
        {
            this.next.visitSourceInfo(name, outerName, innerName, access);
        }
    }

    public FieldVisitor visitMember(String name, int access, String desc) {
        // Levels below ASM6 throw here.
        if (this.api < Opcodes.ASM6)
        {
            // The check runs before forwarding, so a level that is too low fails even when next is
            // null.
            throw new RuntimeException();
        }
        if (this.next != null)
        {
            return this.next.visitMember(name, access, desc);
        }
        return null;
    }

    public void visitInnerClass(String source, String debug) {
        if (this.next != null)
        {
            this.next.visitInnerClass(source, debug);
        }
    }

    public void visitEnd() {
        if (this.next != null)
        {
            this.next.visitEnd();
        }
    }

    public ChainedVisitor visitAnnotationDesc(String descriptor, boolean visible) {
        if (this.next != null)
        {
            return this.next.visitAnnotationDesc(descriptor, visible);
        }
        return null;
    }

    public ChainedVisitor visitTypeAnnotation(int typeRef, ByteTreeDump typePath, String descriptor, boolean visible) {
        // ASM5 is the minimum level for type annotations.
        if (this.api < Opcodes.ASM5)
        {
            throw new RuntimeException();
        }
        if (this.next != null)
        {
            return this.next.visitTypeAnnotation(typeRef, typePath, descriptor, visible);
        }
        return null;
    }

    public void visit(int version, int access, String name, String signature, String superName, String[] interfaces) {
        if (this.next != null)
        {
            this.next.visit(version, access, name, signature, superName, interfaces);
        }
    }

    public DelegatingVisitor2 visitAnnotation(int access, String name, String desc, String signature, Object value) {
        if (this.next != null)
        {
            return this.next.visitAnnotation(access, name, desc, signature, value);
        }
        return null;
    }

    public void visitOuterClass(String owner, String name, String descriptor) {
        if (this.next != null)
        {
            this.next.visitOuterClass(owner, name, descriptor);
        }
    }

    public void visitFrame(FrameInfo frameInfo) {
        if (this.next != null)
        {
            this.next.visitFrame(frameInfo);
        }
    }

    public ClassVisitorDelegate() {
        // Builds a chain end with no next visitor, which suits a subclass that handles events
        // itself.
        this(Opcodes.ASM6, null);
    }

    public ClassVisitorDelegate(int apiVersion, ClassVisitorDelegate next) {
        this.api = Opcodes.ASM6;
        this.next = next;
    }
}
