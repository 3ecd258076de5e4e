/*
 * Buffers a member's visit calls in lazily created lists and replays them later into another
 * visitor. Each visit method appends one record, copying any varargs into an ArrayList, and
 * visitEnd records nothing, so the data stays here until accept is called. accept asks the target
 * for a member visitor built from the constructor's three values. It then replays by kind rather
 * than in the original interleaving: source file, field names, parameter annotations, method
 * annotations, class annotations, inner names, interfaces, and finally visitEnd.
 */
package miteren;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("nls")
public final class AnnotationRecorder extends FieldVisitor
{
    /**
     * Only the most recent visitSourceFile value is kept.
     */
    public java.lang.String sourceFile;
    public java.lang.String className, superName;
    public int aid;
    /**
     * Each list stays null until its first matching visit call, and accept skips the null ones.
     */
    public List interfaces, methodAnnotations, paramAnnotations, classAnnotations, fieldNames;
    public List innerNames;

    public AnnotationRecorder(java.lang.String className, int aid, java.lang.String host)
    {
        this.className = className;
        this.aid = aid;
        this.superName = host;
    }

    @Override
    public final void visitEnd()
    {
    }

    @Override
    public final void visitSourceFile(String name)
    {
        this.sourceFile = name;
    }

    @Override
    public final void visitMethodAnnotation(java.lang.String type, int line, java.lang.String... fqcn)
    {
        // A null fqcn is kept as a null list and comes back as null through toArray. An empty
        // array comes back as a zero-length array, and {"a","b"} is stored as [a, b].
        ArrayList args = null;
        if (fqcn != null)
        {
            args = new ArrayList(fqcn.length);
            for (int i = 0; i < fqcn.length; ++i)
            {
                args.add(fqcn[i]);
            }
        }
        if (methodAnnotations == null)
        {
            methodAnnotations = new ArrayList(5);
        }
        methodAnnotations.add(new NamedList(type, line, args));
    }

    @Override
    public final void visitParameterAnnotation(java.lang.String field, int org, java.lang.String invisible)
    {
        if (paramAnnotations == null)
        {
            paramAnnotations = new ArrayList(5);
        }
        // The three arguments are stored in a LabelEntry and read back as owner, index and
        // descriptor in the same order.
        paramAnnotations.add(new LabelEntry(field, org, invisible));
    }

    @Override
    public final void visitFieldName(java.lang.String entry)
    {
        if (fieldNames == null)
        {
            fieldNames = new ArrayList(5);
        }
        fieldNames.add(entry);
    }

    @Override
    public final void visitClassAnnotation(java.lang.String type, int line, java.lang.String... fqcn)
    {
        ArrayList cargs = null;
        if (fqcn != null)
        {
            cargs = new ArrayList(fqcn.length);
            for (int i = 0; i < fqcn.length; ++i)
            {
                cargs.add(fqcn[i]);
            }
        }
        if (classAnnotations == null)
        {
            classAnnotations = new ArrayList(5);
        }
        classAnnotations.add(new NamedList(type, line, cargs));
    }


    @Override
    public final void visitInterface(java.lang.String role, java.lang.String... relays)
    {
        if (interfaces == null)
        {
            interfaces = new ArrayList(5);
        }
        ArrayList rargs = new ArrayList(relays.length);
        for (int i = 0; i < relays.length; ++i)
        {
            rargs.add(relays[i]);
        }
        // An interface with an empty relays array is stored with an empty list and replayed as a
        // zero-length array.
        interfaces.add(new NamedStringList(role, rargs));
    }

    @Override
    public final void visitInnerName(java.lang.String innerName)
    {
        if (innerNames == null)
        {
            innerNames = new ArrayList(5);
        }
        innerNames.add(innerName);
    }

    /**
     * Replays the recorded module into the class visitor; nothing more when it returns no module
     * visitor.
     */
    public void accept(ClassVisitorDelegate cv)
    {
        // When the target returns null, the recorded data is dropped and no further call is made,
        // not even visitEnd.
        FieldVisitor mv = cv.visitMember(className, aid, superName);
        if (mv == null)
        {
            return;
        }
        if (sourceFile != null)
        {
            mv.visitSourceFile(sourceFile);
        }
        // Within each kind, entries replay in the order they were recorded.
        if (fieldNames != null)
        {
            for (int i = 0; i < fieldNames.size(); ++i)
            {
                mv.visitFieldName((String) fieldNames.get(i));
            }
        }
        if (paramAnnotations != null)
        {
            for (int i = 0; i < paramAnnotations.size(); ++i)
            {
                LabelEntry require = (LabelEntry) paramAnnotations.get(i);
                mv.visitParameterAnnotation(require.owner, require.index, require.descriptor);
            }
        }
        if (methodAnnotations != null)
        {
            for (int i = 0; i < methodAnnotations.size(); ++i)
            {
                NamedList export = (NamedList) methodAnnotations.get(i);
                mv.visitMethodAnnotation(export.label, export.count, toArray(export.list));
            }
        }
        if (classAnnotations != null)
        {
            for (int i = 0; i < classAnnotations.size(); ++i)
            {
                NamedList open = (NamedList) classAnnotations.get(i);
                mv.visitClassAnnotation(open.label, open.count, toArray(open.list));
            }
        }
        if (innerNames != null)
        {
            for (int i = 0; i < innerNames.size(); ++i)
            {
                mv.visitInnerName((String) innerNames.get(i));
            }
        }
        if (interfaces != null)
        {
            for (int i = 0; i < interfaces.size(); ++i)
            {
                NamedStringList provide = (NamedStringList) interfaces.get(i);
                mv.visitInterface(provide.service, toArray(provide.providers));
            }
        }
        // visitEnd goes out exactly once, after every recorded kind has been replayed.
        mv.visitEnd();
    }

    private static String[] toArray(List list)
    {
        // Keeps null as null so absent varargs stay absent; otherwise it copies the strings into a
        // new array of the list's size, in list order.
        return list == null ? null : (String[]) list.toArray(new String[list.size()]);
    }
}
