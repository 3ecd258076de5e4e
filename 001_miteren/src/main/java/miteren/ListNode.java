/*
 * Node of a singly linked chain holding a hash, an InsnRef value and the next node.
 */
package miteren;

final class ListNode
{
    public int       hash;
    public InsnRef value;
    public ListNode  next;
    
    public ListNode()
    {
    }
}
