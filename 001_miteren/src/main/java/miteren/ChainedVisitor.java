/*
 * Base for a chain of visitors in which each callback forwards to the next visitor in delegate, so
 * a subclass overrides only the calls it handles and calls super for the rest. When delegate is
 * null, the void calls do nothing and the child and nested calls return null.
 */
package miteren;

import org.objectweb.asm.Opcodes;

public abstract class ChainedVisitor {
    private int api;
    public ChainedVisitor delegate;

    public void visitEnd() {
        if (delegate != null)
            delegate.visitEnd();
    }

    public void visitValue(String key, Object value) {
        if (delegate != null)
            delegate.visitValue(key, value);
    }

    /**
     * Returns whatever the delegate returns for the child, which lets the chain continue into it.
     * Null ends that branch.
     */
    public ChainedVisitor visitChild(String name) {
        if (delegate != null)
            return delegate.visitChild(name);
        return null;
    }

    public ChainedVisitor visitNested(String key, String descr) {
        if (delegate != null)
            return delegate.visitNested(key, descr);
        return null;
    }

    public void visitTriple(String key, String value0, String value1) {
        if (delegate != null)
            delegate.visitTriple(key, value0, value1);
    }

    /**
     * Builds the last link of a chain, with no delegate.
     */
    public ChainedVisitor(int api) {
        this(api, null);
    }

    public ChainedVisitor(int api, ChainedVisitor delegate) {
        // api must lie between ASM4 and ASM6 inclusive; any other value throws
        // IllegalArgumentException.
        if (api >= Opcodes.ASM4 && api <= Opcodes.ASM6) {
            this.api = api;
            this.delegate = delegate;
        } else {
            throw new IllegalArgumentException();
        }
    }
}
