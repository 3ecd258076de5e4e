/*
 * Field-only node holding a hash, a string key and links, with no behavior.
 */
package miteren;

final class MapNode {

   public int hash;

   public String key;

   public InsnRef left;

   public MapNode next;

   public InsnRef parent;

   public InsnRef right;

   public MapNode() {
   }
}
