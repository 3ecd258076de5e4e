package miteren;

import java.nio.ByteBuffer;

import miteren.launch.ClassProvider;

final class ClassTransformer implements TransformerPass {

    public final ByteBuffer transform(String transformedName, String name, ByteBuffer originalClassData, ClassProvider classProvider, Object[] array, int base, int index) {
        ClassVisitorDelegate builder = null;
        ClassBuilder classBuilder = null;
        ConditionalTask[] arr = null;
        int arrayIndex = 0;
        boolean modified = false;
        boolean haveOriginal = originalClassData != null;
        try {
            Object offset;
            Resolver resolver;
            for (offset = Integer.valueOf(index - 1);
                 ((Integer) offset).intValue() >= base;
                 offset = Integer.valueOf((((Number) offset).intValue() - 1))) {
                Object index1 = offset;
                if ((resolver = (Resolver) array[((Integer) index1).intValue()])
                        .accepts(transformedName, classProvider, haveOriginal)) {
                    if (builder == null) {
                        classBuilder = new ClassBuilder();
                        AsmUtil.prepareReflection();
                        builder = new ClassNodeWriter(classBuilder, '\u0000');
                        arr = new ConditionalTask[((Integer) index1).intValue() - base + 1];
                    }
                    builder = resolver.resolve((ClassVisitorDelegate) builder);
                    arr[arrayIndex++] = (ConditionalTask) builder;
                }
            }
            if (builder != null) {
                if (haveOriginal) {
                    ClassVisitorDelegate classVisitor = builder;
                    AsmUtil.acceptClass(AsmUtil.readerFor(originalClassData), classVisitor, 0);
                } else {
                    ClassVisitorDelegate classVisitor = builder;
                    classVisitor
                            .visit(
                                    52,
                                    33,
                                    name.replace('.', '/'),
                                    null,
                                    "java/lang/Object",
                                    null);
                    classVisitor.visitEnd();
                }
            }
        } finally {
            for (int i = 0; i < arrayIndex; i++) {
                ConditionalTask task = (ConditionalTask) arr[i];
                modified = (boolean) (modified | task.check());
            }
        }
        if (modified) {
            return AsmUtil.writeClass(
                    (ClassBuilder) classBuilder,
                    (ByteBuffer) originalClassData);
        } else {
            return originalClassData;
        }
    }

    public final String mapName(String className) {
        return className;
    }

    public final Class targetClass() {
        return Resolver.class;
    }

    public ClassTransformer() {
    }
}
