/*
 * Fixed set of descriptors wrapping an ASM Type, shared as constants because the constructor is
 * private; anyType uses the void type as its marker and nullType a null kind. Equality and hashing
 * follow the wrapped type, so nullType equals only descriptors whose kind is null.
 */
package miteren;

import org.objectweb.asm.Type;

public final class TypeDescriptor implements Descriptor {
    public static final TypeDescriptor nullType = new TypeDescriptor(null);
    public static final TypeDescriptor anyType = new TypeDescriptor(Type.VOID_TYPE);
    public static final TypeDescriptor objectType = new TypeDescriptor(AsmUtil.typeFromInternalName("java/lang/Object"));
    public static final TypeDescriptor intType = new TypeDescriptor(Type.INT_TYPE);
    public static final TypeDescriptor longType = new TypeDescriptor(Type.LONG_TYPE);
    public static final TypeDescriptor doubleType = new TypeDescriptor(Type.DOUBLE_TYPE);
    public static final TypeDescriptor floatType = new TypeDescriptor(Type.FLOAT_TYPE);

    public final Type kind;

    private TypeDescriptor(Type kind) {
        this.kind = kind;
    }

    @Override
    public final int getSize() {
        // Long and double take two JVM stack and local slots; every other kind, nullType included,
        // takes one.
        return kind == Type.DOUBLE_TYPE || kind == Type.LONG_TYPE ? 2 : 1;
    }

    @Override
    public final int hashCode() {
        return kind == null ? 0 : kind.hashCode();
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this)
            return true;

        if (obj instanceof TypeDescriptor) {
            if (kind == null) {
                if (((TypeDescriptor) obj).kind == null)
                    return true;
                return false;
            }
            return kind.equals(((TypeDescriptor) obj).kind);
        }
        return false;
    }

    @Override
    public final String toString() {
        // The three markers print as single characters; other kinds go through AsmUtil.describe.
        if (this == nullType)
            return ".";
        else if (this == anyType)
            return "A";
        else if (this == objectType)
            return "R";
        return AsmUtil.describe(kind);
    }
}
