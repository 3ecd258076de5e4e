/*
 * Walks a method's instructions and handles each call that AsmUtil.matchesMethod accepts for name.
 * The call is either replaced by stack pops plus a default return value, or pointed at owner's
 * class and method. In the second case the descriptor can be rewritten and extra loads inserted
 * before the call. Each handled call adds one to count. isDone tests count against expectedCount
 * through Util.countReached, and reset sets count back to zero.
 */
package miteren;

import java.util.Iterator;
import java.util.ListIterator;

/**
 * Rewrites every call matching name in a method. With no owner it deletes the call; otherwise it
 * retargets it. count tallies matches for isDone().
 */
final class MethodRedirector implements Transformer {
    private int count;
    private String name;
    private String owner;
    private int expectedCount;
    private boolean passThis;
    private String desc;
    private NamedWidth[] suffixes;
    /**
     * A shared empty array, used when no suffix arguments are added.
     */
    private static NamedWidth[] EMPTY_SUFFIXES = new NamedWidth[] {};

    public MethodRedirector(String name, String owner, String desc, int expectedCount)
    {
        this(name, owner, desc, expectedCount, false, EMPTY_SUFFIXES);
    }

    public final boolean isDone() {
        return Util.countReached(count, expectedCount);
    }

    public final void reset() {
        count = 0;
    }

    public final String toString() {
        return "dr " + AsmUtil.describe(name) + " " + count + " " + expectedCount;
    }

    public MethodRedirector(String name, String owner, String desc, int expectedCount, boolean passThis, NamedWidth... suffixes)
    {
        this.name = name;
        this.owner = owner;
        this.desc = desc;
        this.expectedCount = expectedCount;
        this.passThis = passThis;
        this.suffixes = suffixes;
    }

    public final boolean apply(ClassData classData, NodeBuildingMethodVisitor method) {
        ListIterator iterator = AsmUtil.listIterator(method.instructions);

        while (iterator.hasNext())
        {
            InstructionNode next;
            MethodInsn node;
            if ((next = (InstructionNode)iterator.next()) instanceof MethodInsn && AsmUtil.matchesMethod((node = (MethodInsn)next), this.name))
            {
                String type;
                if (this.owner == null)
                {
                    // Remove the call: pop the receiver and arguments, then push a default return value
                    iterator.previous();
                    // Pops act on the top of the stack, so the last argument goes first and the
                    // receiver last. 87 is POP, and 88 is POP2 for two-slot long and double
                    // arguments.
                    java.util.List args = AsmUtil.argumentTypes(node.descriptor);
                    // previous() above left the cursor just before the call, so every pop added
                    // here lands in front of it. Arguments are walked from the last one back.
                    ListIterator i = args.listIterator(args.size());

                    while (i.hasPrevious())
                    {
                        type = (String)i.previous();
                        if (AsmUtil.typeSize(type) == 1)
                        {
                            iterator.add(new IntConstant(87));
                        }
                        else
                        {
                            iterator.add(new IntConstant(88));
                        }
                    }

                    // 184 is INVOKESTATIC; any other call also has a receiver to pop.
                    if (AsmUtil.opcodeOf(node) != 184)
                    {
                        // This POP removes the receiver. It is added after the argument pops
                        // because the receiver sits deepest on the stack.
                        iterator.add(new IntConstant(87));
                    }

                    // next() now returns the call itself. It is removed for a void return, or
                    // replaced by a default-value instruction. For example, a virtual call with
                    // descriptor (IJ)Z becomes POP2, POP, POP and then the default for Z.
                    iterator.next();
                    type = AsmUtil.returnTypeOf(node.descriptor);
                    if (type.equals("V"))
                    {
                        iterator.remove();
                    }
                    else
                    {
                        iterator.set(AsmUtil.defaultValueInsn(type));
                    }
                }
                else
                {
                    // owner joins the internal class name and the method name at the last slash,
                    // so "a/b/C/run" gives class a/b/C and method run.
                    int ix = this.owner.lastIndexOf(47);
                    AsmUtil.retarget(node, this.owner.substring(0, ix), this.owner.substring(ix + 1));

                    if (this.desc != null)
                    {
                        node.descriptor = this.desc;
                    }

                    if (this.passThis)
                    {
                        // IndexPair(25, 0) is ALOAD 0, pushed right before the call. It therefore
                        // becomes the last argument, and the descriptor gains the current class as
                        // a new last parameter.
                        AsmUtil.insertBefore(method.instructions, node, new IndexPair(25, 0));
                        // The descriptor is patched only when no explicit desc was given, so an
                        // explicit desc must already include every added parameter.
                        if (this.desc == null)
                        {
                            node.descriptor = node.descriptor.replace(")", "L" + classData.name + ";)");
                        }
                    }

                    for (NamedWidth suffix : this.suffixes)
                    {
                        // Each suffix adds an ALOAD of local 8. Without an explicit desc, it also
                        // appends suffix.name to the parameter list, in array order.
                        AsmUtil.insertBefore(method.instructions, node, new IndexPair(25, 8));
                        if (this.desc == null)
                        {
                            node.descriptor = node.descriptor.replace(")", suffix.name + ")");
                        }
                    }
                }

                // Both branches count the match, whether the call was removed or retargeted.
                ++this.count;
            }
        }

        // The only return is false, whatever was rewritten. Progress is reported through count.
        return false;
    }

}
