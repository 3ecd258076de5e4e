/*
 * Runs filters begin to end-1 over one class. The ClassData is built on the first acceptance, and
 * the bytes are read into it only when present. The class is written back only when a filter
 * reports a change.
 */
package miteren;

import java.nio.ByteBuffer;

import miteren.launch.ClassProvider;

final class TransformerChain implements TransformerPass {
    @Override
    public final Class targetClass() {
        return ClassFilter.class;
    }

    @Override
    public final java.nio.ByteBuffer transform(String name,
            String transformedName, ByteBuffer bytes,
            ClassProvider provider, Object[] filters, int begin, int end) {
        // Null bytes mean there is no class file, so accepted filters work on an empty ClassData.
        boolean isMod = bytes != null;
        ClassData cls = null;
        boolean modified = false;
        for (int i = begin; i < end; i++) {
            ClassFilter trans;
            if ((trans = (ClassFilter) filters[i]).acceptsWithOptions(name, provider, isMod)) {
                if (cls == null) {
                    cls = new ClassData((byte) 0);
                    if (isMod)
                        AsmUtil.acceptClass(AsmUtil.readerFor(bytes), cls, 0);
                }
                // The |= keeps modified true once any filter reports a change; for example, false,
                // true, false gives true.
                modified |= trans.acceptsClass(name, cls);
            }
        }
        if (modified) {
            return AsmUtil.toBuffer(cls, bytes);
        }
        // With no change, or no filter accepting, the input buffer is returned as given, null
        // included.
        return bytes;
    }

    @Override
    public final String mapName(String bytes) {
        return bytes;
    }

    public TransformerChain() {
    }
}
