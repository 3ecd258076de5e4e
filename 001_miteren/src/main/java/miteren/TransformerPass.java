/*
 * Contract for a class transform: rewrite class bytes using the filters in an index range, map
 * names, and report the filter type.
 */
package miteren;

import java.nio.ByteBuffer;

import miteren.launch.ClassProvider;

public interface TransformerPass {
    java.nio.ByteBuffer transform(String transformedName, String name,
            ByteBuffer classData, ClassProvider provider, Object[] args,
            int begin, int end);

    String mapName(String name);

    Class targetClass();
}
