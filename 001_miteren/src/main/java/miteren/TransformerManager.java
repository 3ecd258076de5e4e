/*
 * Runs every registered launchwrapper IClassTransformer over a class's bytes in registration
 * order, each receiving the previous one's output. The IClassNameTransformer subset handles names
 * in both mapping directions. Names starting with any excluded prefix skip all of this. The
 * registries are static copy-on-write lists, so a registration does not disturb an iteration
 * already under way.
 */
package miteren;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import miteren.launch.ClassTransformer;

import net.minecraft.launchwrapper.IClassNameTransformer;
import net.minecraft.launchwrapper.IClassTransformer;

public final class TransformerManager implements ClassTransformer {

   public final String unmapClass(String name) {
      if (isExcluded(name)) {
         return name;
      } else {
         IClassNameTransformer transformer;
         // The loop's update clause applies each transformer to the previous result, so they chain
         // in registration order.
         for (Iterator iterator = nameTransformers.iterator(); iterator.hasNext(); name = transformer.unmapClassName(name)) {
            transformer = (IClassNameTransformer) iterator.next();
         }

         return name;
      }
   }

   public final ByteBuffer transform(String transformedName, String name, ByteBuffer buffer, miteren.launch.ClassProvider provider) {
      // Classes from the UNTRANSFORMED or IGNORED providers, and excluded names, get the buffer
      // back as is.
      if (provider != miteren.launch.ClassProvider.UNTRANSFORMED && provider != miteren.launch.ClassProvider.IGNORED && !isExcluded(transformedName)) {
         byte[] bytes;
         if (buffer == null) {
            bytes = null;
         } else {
            int offset;
            // The backing array is reused only when it holds exactly the remaining bytes;
            // otherwise that window is copied, so offset 0, position 4 and 96 remaining copies
            // bytes 4 to 100. The buffer must be array-backed, since array() is called.
            if ((offset = buffer.arrayOffset() + buffer.position()) <= 0 && buffer.remaining() == buffer.capacity()) {
               bytes = buffer.array();
            } else {
               bytes = Arrays.copyOfRange(buffer.array(), offset, offset + buffer.remaining());
            }
         }

         Iterator iterator = transformers.iterator();

         while (iterator.hasNext()) {
            IClassTransformer transformer = (IClassTransformer) iterator.next();
            bytes = transformer.transform(name, transformedName, bytes);
         }

         // A new buffer wraps the result only when it is a different array; the same array, or a
         // null result, returns the original buffer.
         return bytes != null && (buffer == null || bytes != buffer.array()) ? ByteBuffer.wrap(bytes) : buffer;
      } else {
         return buffer;
      }
   }

   public final String remapClass(String name) {
      if (isExcluded(name)) {
         return name;
      } else {
         IClassNameTransformer transformer;
         for (Iterator iterator = nameTransformers.iterator(); iterator.hasNext(); name = transformer.remapClassName(name)) {
            transformer = (IClassNameTransformer) iterator.next();
         }

         return name;
      }
   }

   /**
    * Read-only view backed by the live list, so later registrations show through.
    */
   public static List getTransformers() {
      return Collections.unmodifiableList(transformers);
   }

   private static final List transformers = new CopyOnWriteArrayList();

   private static final List nameTransformers = new CopyOnWriteArrayList();

   private static final List exclusions = new CopyOnWriteArrayList();

   static {
      new NamedString("bce");
   }

   private static boolean isExcluded(String className) {
      Iterator iterator = exclusions.iterator();

      String prefix;
      do {
         if (!iterator.hasNext()) {
            return false;
         }

         prefix = (String) iterator.next();
      } while (!className.startsWith(prefix));

      return true;
   }

   /**
    * Needs a public no-argument constructor. Any reflective failure is rethrown unchecked, and a
    * transformer that also maps names joins both lists.
    */
   public static void registerTransformer(String className) {
      try {
         IClassTransformer transformer;
         transformers.add(transformer = (IClassTransformer) Class.forName(className).getConstructor().newInstance());
         if (transformer instanceof IClassNameTransformer) {
            nameTransformers.add((IClassNameTransformer) transformer);
         }

      } catch (ReflectiveOperationException e) {
         throw new RuntimeException(e);
      }
   }

   public static void addExclusion(String prefix) {
      exclusions.add(prefix);
   }
}
