package miteren;

import java.nio.ByteBuffer;

import miteren.launch.ClassProvider;

/**
 * TransformerChain processes array entries from begin up to, not including, end, and returns the
 * resulting bytes.
 */
public interface ClassTransformer2 {
    java.nio.ByteBuffer transform(String arg0, String arg1,
            ByteBuffer classData, ClassProvider provider, Object[] factory,
            int begin, int end);

    String mapName(String arg0);

    Class targetClass();
}
