/*
 * Mutable record of a member's slot, size, access, name, descriptor, signature, value and flags,
 * chained to other records through next.
 */
package miteren;

@SuppressWarnings("nls")
final class NodeInfo
{

    public NodeInfo(int slot)
    {
        this.slot = slot;
    }

    /**
     * Copies every field except slot, which is given, and next, so the copy starts unlinked.
     */
    public NodeInfo(int slot, NodeInfo from)
    {
        this.slot = slot;
        this.size = from.size;
        this.access = from.access;
        this.value = from.value;

        this.name = from.name;
        this.desc = from.desc;
        this.signature = from.signature;

        this.flags = from.flags;
    }

    public NodeInfo()
    {
    }

    public int size;
    public int access;
    public java.lang.String name;
    public java.lang.String desc;
    public java.lang.String signature;
    public long value;

    public int flags;

    public int slot;

    public NodeInfo next;
}
