package miteren;

/**
 * A type annotation: an annotation with the type reference and the path of the annotated type.
 */
public class BaseSection extends AnnotationInfo
{
    public int typeRef;
    public ByteTreeDump typePath;

    public BaseSection(int typeRef, ByteTreeDump typePath, String desc)
    {
        this(typeRef, typePath, desc, (byte) 0);
    }

    public BaseSection(int typeRef, ByteTreeDump typePath, String desc, byte marker)
    {
        super(desc);
        this.typeRef = typeRef;
        this.typePath = typePath;
    }
}
