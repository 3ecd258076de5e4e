/*
 * Iterates a CustomHashMap through ArrayIterator, with next delegated to AsmUtil.nextNode.
 */
package miteren;

final class NodeIterator extends ArrayIterator
{

    public final CustomHashMap source;

    public NodeIterator(CustomHashMap source)
    {
        super(source, (byte) 0);
        this.source = source;
    }

    @Override
    public final Object next()
    {
        return AsmUtil.nextNode(this);
    }
}
