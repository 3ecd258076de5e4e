/*
 * Captures annotation values as they arrive through ChainedVisitor callbacks and can later replay
 * them into another visitor. An instance built from a descriptor stores each entry as a name
 * followed by its value. An instance built from a list, used for an array, stores values only.
 * Nested annotations and arrays each get their own recording instance, whose storage sits inside
 * the parent's list, so a single visit builds one tree. accept walks that tree back: String[]
 * pairs go to visitTriple, AnnotationInfo to visitNested, lists to visitChild and anything else to
 * visitValue.
 */
package miteren;

import java.util.ArrayList;
import java.util.List;

import org.objectweb.asm.Opcodes;

/**
 * Records an annotation's values: names and values alternate in values (an array's values carry
 * no names). Enum values are kept as String[]{desc, value}, nested annotations as AnnotationInfo,
 * arrays (primitive arrays too) as lists.
 */
public class AnnotationInfo extends ChainedVisitor
{
    /**
     * When desc is non-null, the instance is in named mode and every callback adds the name before
     * its value.
     */
    public String desc;
    /**
     * The list is created by the first callback, so an annotation with no values leaves it null
     * and accept then only calls visitEnd.
     */
    public List values;

    public AnnotationInfo(String desc)
    {
        super(Opcodes.ASM6);
        this.desc = desc;
    }

    /**
     * Records the values of an array (or of an annotation default) into the given list.
     */
    public AnnotationInfo(List values)
    {
        super(Opcodes.ASM6);
        this.values = values;
    }

    @Override
    public void visitValue(String name, Object value)
    {
        if (this.values == null)
        {
            // An initial capacity of 2 fits one name-value pair in named mode, and 1 fits one
            // array element.
            this.values = new ArrayList(this.desc != null ? 2 : 1);
        }
        if (this.desc != null)
        {
            this.values.add(name);
        }
        // Primitive arrays are boxed element by element into a List, so accept replays them
        // through visitChild as one visitValue per element; for example, int[]{1, 2} becomes the
        // list [1, 2].
        if (value instanceof byte[])
        {
            byte[] array = (byte[]) value;
            List list = new ArrayList(array.length);
            for (int i = 0; i < array.length; ++i)
                list.add(array[i]);
            this.values.add(list);
        }
        else if (value instanceof boolean[])
        {
            boolean[] array = (boolean[]) value;
            List list = new ArrayList(array.length);
            for (int i = 0; i < array.length; ++i)
                list.add(array[i]);
            this.values.add(list);
        }
        else if (value instanceof short[])
        {
            short[] array = (short[]) value;
            List list = new ArrayList(array.length);
            for (int i = 0; i < array.length; ++i)
                list.add(array[i]);
            this.values.add(list);
        }
        else if (value instanceof char[])
        {
            char[] array = (char[]) value;
            List list = new ArrayList(array.length);
            for (int i = 0; i < array.length; ++i)
                list.add(array[i]);
            this.values.add(list);
        }
        else if (value instanceof int[])
        {
            int[] array = (int[]) value;
            List list = new ArrayList(array.length);
            for (int i = 0; i < array.length; ++i)
                list.add(array[i]);
            this.values.add(list);
        }
        else if (value instanceof long[])
        {
            long[] array = (long[]) value;
            List list = new ArrayList(array.length);
            for (int i = 0; i < array.length; ++i)
                list.add(array[i]);
            this.values.add(list);
        }
        else if (value instanceof float[])
        {
            float[] array = (float[]) value;
            List list = new ArrayList(array.length);
            for (int i = 0; i < array.length; ++i)
                list.add(array[i]);
            this.values.add(list);
        }
        else if (value instanceof double[])
        {
            double[] array = (double[]) value;
            List list = new ArrayList(array.length);
            for (int i = 0; i < array.length; ++i)
                list.add(array[i]);
            this.values.add(list);
        }
        else
        {
            this.values.add(value);
        }
    }

    @Override
    public void visitTriple(String name, String desc, String value)
    {
        if (this.values == null)
        {
            this.values = new ArrayList(this.desc != null ? 2 : 1);
        }
        if (this.desc != null)
        {
            this.values.add(name);
        }
        // A two-element array rather than a list lets accept tell an enum value apart from an
        // array value: element 0 is the descriptor and element 1 is the constant name.
        this.values.add(new String[] {desc, value});
    }

    @Override
    public ChainedVisitor visitNested(String name, String desc)
    {
        if (this.values == null)
        {
            this.values = new ArrayList(this.desc != null ? 2 : 1);
        }
        if (this.desc != null)
        {
            this.values.add(name);
        }
        // The child is added before the caller fills it, so values the caller later visits on the
        // returned child appear in this tree.
        AnnotationInfo annotation = new AnnotationInfo(desc);
        this.values.add(annotation);
        return annotation;
    }

    @Override
    public ChainedVisitor visitChild(String name)
    {
        if (this.values == null)
        {
            this.values = new ArrayList(this.desc != null ? 2 : 1);
        }
        if (this.desc != null)
        {
            this.values.add(name);
        }
        // The returned recorder writes into this same list object and runs in array mode (desc
        // null), so it stores no names.
        List array = new ArrayList();
        this.values.add(array);
        return new AnnotationInfo(array);
    }

    /**
     * Nothing is left to finish here, because each value is written as soon as it arrives.
     */
    @Override
    public void visitEnd()
    {
    }

    /**
     * Replays the recorded values into the given visitor, then ends it; a null visitor is skipped.
     */
    public void accept(ChainedVisitor av)
    {
        if (av == null)
        {
            return;
        }
        if (this.values != null)
        {
            // The loop steps by two over name-value pairs, which is the layout of named mode.
            for (int i = 0; i < this.values.size(); i += 2)
            {
                accept(av, (String) this.values.get(i), this.values.get(i + 1));
            }
        }
        av.visitEnd();
    }

    static void accept(ChainedVisitor av, String name, Object value)
    {
        if (av == null)
        {
            return;
        }
        if (value instanceof String[])
        {
            String[] typeValue = (String[]) value;
            av.visitTriple(name, typeValue[0], typeValue[1]);
        }
        else if (value instanceof AnnotationInfo)
        {
            AnnotationInfo annotation = (AnnotationInfo) value;
            // The nested annotation is replayed into whatever visitor visitNested returns; if that
            // is null, the null check in accept skips it.
            annotation.accept(av.visitNested(name, annotation.desc));
        }
        else if (value instanceof List)
        {
            ChainedVisitor arrayVisitor = av.visitChild(name);
            // When visitChild returns null, the whole array is skipped.
            if (arrayVisitor != null)
            {
                List array = (List) value;
                for (int i = 0; i < array.size(); ++i)
                {
                    // Array elements carry no name, so null is passed as the name.
                    accept(arrayVisitor, null, array.get(i));
                }
                arrayVisitor.visitEnd();
            }
        }
        else
        {
            av.visitValue(name, value);
        }
    }
}
