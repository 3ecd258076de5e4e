package miteren;

import org.objectweb.asm.Attribute;

/**
 * A non-standard class, field or method attribute. It wraps the real bytecode library's
 * attribute, so unknown attributes survive a read and write; next chains attributes in writers.
 */
public class FrameInfo
{
    public final String type;
    public final Attribute attribute;
    public FrameInfo next;

    public FrameInfo(Attribute attribute)
    {
        this.attribute = attribute;
        this.type = attribute.type;
    }
}
