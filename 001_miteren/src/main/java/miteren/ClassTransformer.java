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
            Resolver resolver;
            for (int offset = index - 1;
                 offset >= base;
                 offset--) {
                if ((resolver = (Resolver) array[offset])
                        .accepts(transformedName, classProvider, haveOriginal)) {
                    if (builder == null) {
                        classBuilder = new ClassBuilder();
                        AsmUtil.prepareReflection();
                        builder = new ClassNodeWriter(classBuilder, '\u0000');
                        arr = new ConditionalTask[offset - base + 1];
                    }
                    builder = resolver.resolve(builder);
                    arr[arrayIndex++] = (ConditionalTask) builder;
                }
            }
            if (builder != null) {
                if (haveOriginal) {
                    AsmUtil.acceptClass(AsmUtil.readerFor(originalClassData), builder, 0);
                } else {
                    builder
                            .visit(
                                    52,
                                    33,
                                    name.replace('.', '/'),
                                    null,
                                    "java/lang/Object",
                                    null);
                    builder.visitEnd();
                }
            }
        } finally {
            for (int i = 0; i < arrayIndex; i++) {
                ConditionalTask task = arr[i];
                modified = modified | task.check();
            }
        }
        if (modified) {
            return AsmUtil.writeClass(
                    classBuilder,
                    originalClassData);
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
