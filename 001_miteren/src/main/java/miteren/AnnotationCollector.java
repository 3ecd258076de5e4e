/*
 * Records one field's declaration and annotations into a ClassBuilder. The constructor links this
 * collector onto the owner's field chain and stores constant-pool indices for the name, the
 * descriptor, the optional signature and the optional constant value. Each annotation call builds
 * a small byte header, hands it to a new TypeAnnotationWriter and returns that writer so the
 * caller can fill it in. Writers and attributes are kept in prepended singly linked lists chosen
 * by kind and visibility, so each list holds its items newest first.
 */
package miteren;

@SuppressWarnings("synthetic-access")
final class AnnotationCollector extends DelegatingVisitor2
{
    public TypeAnnotationWriter first;
    public TypeAnnotationWriter last;
    public TypeAnnotationWriter second;
    public TypeAnnotationWriter third;
    public final ClassBuilder owner;
    public int size, count;
    public final int typeIndex, nameIndex, descIndex;
    public FrameInfo attributes;

    public AnnotationCollector(ClassBuilder owner, int access, String cmn, String fdesc, String fsig, java.lang.Object val)
    {

        // The first collector becomes firstField, and each later one hangs off the previous tail's
        // delegate; in both cases lastField is then moved here.
        if (owner.firstField == null)
        {
            owner.firstField = this;
        }
        else
        {
            owner.lastField.delegate = this;
        }
        owner.lastField = this;
        this.owner = owner;
        typeIndex = access;

        this.nameIndex = Utils.newUtf8(owner, cmn);
        this.descIndex = Utils.newUtf8(owner, fdesc);
        // size and count keep their default 0 when no signature or constant value is given.
        if (fsig != null)
        {
            this.size = Utils.newUtf8(owner, fsig);
        }
        if (val != null)
        {
            this.count = AsmUtil.constantItem(owner, val).slot;
        }
    }

    @SuppressWarnings("boxing")
    @Override
    public final ChainedVisitor visitAnnotation(java.lang.String s, boolean visible)
    {
        ByteStore pool;
        // The header is two shorts: the descriptor's pool index, then 0. The offset 2 passed below
        // is where that 0 sits.
        Utils.putShort(Utils.putShort(pool = new ByteStore(), Utils.newUtf8(owner, s)), 0);
        TypeAnnotationWriter result = new TypeAnnotationWriter(owner, true, pool, pool, 2);
        if (visible)
        {
            result.next = last;
            last = result;
        }
        else
        {
            result.next = second;
            second = result;
        }
        return result;
    }

    @SuppressWarnings("boxing")
    @Override
    public final ChainedVisitor visitTypeAnnotation(int typeRef, ByteTreeDump typePath, java.lang.String s, boolean visible)
    {
        ByteStore out = new ByteStore();
        Utils.putTypeReference(typeRef, typePath, out);
        Utils.putShort(Utils.putShort(out, Utils.newUtf8(owner, s)), 0);
        // cursor - 2 is again the offset of the trailing 0 short, which here comes after the type
        // reference and path.
        TypeAnnotationWriter result = new TypeAnnotationWriter(owner, true, out, out, out.cursor - 2);
        if (visible)
        {
            result.next = third;
            third = result;
        }
        else
        {
            result.next = first;
            first = result;
        }
        return result;
    }

    @Override
    public final void visitEnd()
    {

    }

    @Override
    public final void visitAttribute(FrameInfo attribute)
    {
        attribute.next = attributes;
        attributes = attribute;
    }
}
