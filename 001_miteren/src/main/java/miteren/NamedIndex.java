/*
 * A mutable pair of a name and an int index, held in public fields.
 */
package miteren;

public final class NamedIndex {
   public String name;
   public int index;

   public NamedIndex(String name, int index) {
      this.name = name;
      this.index = index;
   }
}
