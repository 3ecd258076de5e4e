package miteren;

/**
 * Visitor of generic signatures. This base does nothing; the visits that return a visitor return
 * this.
 */
public abstract class SignatureVisitor
{
    public SignatureVisitor visitClassBound()
    {
        return this;
    }

    public void visitClassType(String name)
    {
    }

    public void visitInnerClassType(String name)
    {
    }

    public void visitTypeArgument()
    {
    }

    public SignatureVisitor visitTypeArgument(char wildcard)
    {
        return this;
    }

    public void visitTypeVariable(String name)
    {
    }

    public void visitBaseType(char descriptor)
    {
    }

    public void visitEnd()
    {
    }
}
