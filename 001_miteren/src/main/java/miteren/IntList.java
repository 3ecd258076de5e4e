/*
 * Int list compared by content: equals and hashCode look only at the first size elements, so
 * capacity and any slots past size never affect them.
 */
package miteren;

import java.util.Iterator;

public final class IntList implements Iterable {
   public static final int[] EMPTY = new int[0];
   public final int capacity;
   public int size;
   public int[] elements;

   public IntList(int capacity) {
      this.capacity = capacity;
      // Starts on the shared zero-length EMPTY array; capacity is only stored.
      elements = EMPTY;
   }

   @Override
   public Iterator iterator() {
      return AsmUtil.iteratorOf(this);
   }

   @Override
   public int hashCode() {
      int i = 1;

      for(int j = 0; j < size; ++j) {
         // This follows the Arrays.hashCode scheme over the used prefix; for [1, 2] it gives 1 *
         // 31 + 1 = 32, then 32 * 31 + 2 = 994, and an empty list hashes to 1.
         i = i * 31 + elements[j];
      }

      return i;
   }

   public IntList() {
      this(16);
   }

   @Override
   public boolean equals(Object o) {
      if(!(o instanceof IntList)) {
         return false;
      } else {
         IntList intList = (IntList) o;
         if(intList.size != size) {
            return false;
         } else {
            for(int pos = 0; pos < size; ++pos) {
               if(intList.elements[pos] != elements[pos]) {
                  return false;
               }
            }
            return true;
         }
      }
   }
}
