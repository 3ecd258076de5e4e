/*
 * Keeps non-null objects in an open-addressed power-of-two table. AsmUtil.slotOf yields either the
 * slot holding an equal object or the empty slot the object would go into, and add, contains and
 * remove all rely on that. Growth goes through AsmUtil.rehash. Removal goes through
 * AsmUtil.removeAt, which can move another entry into the vacated slot. Bulk methods are built
 * from the single-element ones, except retainAll, which scans the table directly.
 */
package miteren;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

@SuppressWarnings("rawtypes")
public final class ObjectHashSet implements Set {

   private static boolean assertionsDisabled;

   private int loadFactor;

   public int size;

   public Object[] table;

   public static final Object NULL_KEY;

   static {
      assertionsDisabled = !ObjectHashSet.class.desiredAssertionStatus();
      NULL_KEY = null;
   }

   private ObjectHashSet() {
      // loadFactor is set to 10 while the initial size is computed, so the set grows once it is
      // more than 10/16 full: with a 256-slot table, the 161st add triggers rehash.
      table = new Object[AsmUtil.nextPowerOfTwo(AsmUtil.capacityFor(160, loadFactor = 10))];
   }

   /**
    * The byte argument is not used; this constructor only reaches the private one.
    */
   public ObjectHashSet(byte unused) {
      this();
   }

   @Override
   public final boolean add(final Object obj) {
      // Null cannot be stored because an empty slot is itself null.
      if (obj == null) {
         throw new IllegalArgumentException("invalid key: " + obj);
      }
      final int obj_index = AsmUtil.slotOf(this, obj);
      if (table[obj_index] == null) {
         table[obj_index] = obj;
         ++size;
         // grow once the fill ratio exceeds loadFactor / 16
         if (size > table.length * loadFactor / 16) {
            AsmUtil.rehash(this);
         }
         return true;
      }
      return false;
   }

   @Override
   public final boolean isEmpty() {
      return size == 0;
   }

   @Override
   public final boolean contains(final Object obj) {
      if (obj == null) {
         return false;
      }
      final int obj_index = AsmUtil.slotOf(this, obj);
      return table[obj_index] != null;
   }

   @Override
   public final Iterator iterator() {
      return new EntryIterator(this, (byte) 0);
   }

   @Override
   public final Object[] toArray() {
      return this.toArray(new Object[this.size]);
   }

   @Override
   public final Object[] toArray(Object[] array) {
      // A short array is replaced by one of exactly size; a longer one gets null written just
      // after the last element, as the Collection contract asks.
      if (array.length < this.size) {
         array = new Object[this.size];
      }
      int count = 0;
      Object[] entries;
      int length = (entries = this.table).length;

      for (int i = 0; i < length; ++i) {
         Object obj;
         if ((obj = entries[i]) != null) {
            array[count] = obj;
            ++count;
         }
      }

      // The check that every occupied slot was counted runs only when assertions are enabled.
      if (!(assertionsDisabled || count == this.size)) {
         throw new AssertionError();
      } else {
         if (array.length > this.size) {
            array[this.size] = null;
         }

         return array;
      }
   }

   @Override
   public final int size() {
      return this.size;
   }

   @Override
   public final boolean addAll(final Collection collect) {
      boolean flag = false;
      for (Object obj : collect) {
         flag |= add(obj);
      }
      return flag;
   }

   @Override
   public final boolean retainAll(final Collection collect) {
      boolean flag = false;
      // Sets, and collections under 20 elements, are cheap to query with contains, so the table is
      // scanned directly.
      if (collect instanceof Set || collect.size() < 20) {
         for (int i = 0; i < table.length; ++i) {
            final Object obj;
            if ((obj = table[i]) != null && !collect.contains(obj)) {
               flag = true;
               AsmUtil.removeAt(this, i);
               // removal may shift another entry into this slot
               if (table[i] != null) {
                  --i;
               }
            }
         }
      } else {
         // Otherwise slotOf marks the slot each argument maps to; occupied slots left unmarked
         // hold objects absent from the collection.
         final boolean[] retain = new boolean[table.length];
         final Iterator iterator = collect.iterator();
         while (iterator.hasNext()) {
            retain[AsmUtil.slotOf(this, iterator.next())] = true;
         }
         final Object[] buffer = new Object[table.length];
         int index = 0;
         for (int i = 0; i < table.length; ++i) {
            final Object obj;
            if ((obj = table[i]) != null && !retain[i]) {
               buffer[index] = obj;
               ++index;
            }
         }
         flag = (index > 0);
         // Removal happens after the scan, so entries moved by removeAt cannot be skipped or seen
         // twice.
         for (int i = 0; i < index; ++i) {
            remove(buffer[i]);
         }
      }
      return flag;
   }

   @Override
   public final boolean removeAll(final Collection collect) {
      if (collect.isEmpty()) {
         return false;
      }
      boolean flag = false;
      for (Object obj : collect) {
         flag |= remove(obj);
      }
      return flag;
   }

   @Override
   public final boolean containsAll(final Collection collect) {
      for (final Object obj : collect) {
         if (!contains(obj)) {
            return false;
         }
      }
      return true;
   }

   @Override
   public final void clear() {
      Arrays.fill(table, null);
      size = 0;
   }

   @Override
   public final String toString() {
      final StringBuilder builder = new StringBuilder();
      builder.append('[');
      for (final Object obj : this) {
         if (builder.length() > 1) {
            builder.append(", ");
         }
         builder.append(obj);
      }
      builder.append(']');
      return builder.toString();
   }

   @Override
   public final boolean remove(final Object p) {
      if (p == null) {
         return false;
      }
      return AsmUtil.removeAt(this, AsmUtil.slotOf(this, p));
   }
}
