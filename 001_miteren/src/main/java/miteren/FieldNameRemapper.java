/*
 * Scans a method's instructions for nodes with opcode 4, treats each as a field access, and
 * rewrites its descriptor to one of three SRG field names. A rewrite happens when
 * AsmUtil.matchesField accepts the owner class name and the node's current descriptor and name
 * against the key paired with that name.
 */
package miteren;

import java.util.Iterator;

final class FieldNameRemapper extends ClassTransformerBase {

    /**
     * The checks are exclusive, so the first matching field sets the descriptor. done is set
     * whether or not anything matched, and the result is always false.
     */
    public final boolean apply(ClassData classData, NodeBuildingMethodVisitor method) {
        Iterator iterator = AsmUtil.listIterator(method.instructions);

        while (iterator.hasNext())
        {
            InstructionNode next;
            if ((next = (InstructionNode)iterator.next()).getOpcode() == 4)
            {
                FieldAccessNode node = (FieldAccessNode)next;
                if (AsmUtil.matchesField(classData.name, node.descriptor, node.name, "jFS`pj0j^[Ybw>=F@a:k2t3br:Ji0N,oYFEa$H.e", null))
                {
                    // Only the descriptor is replaced. The node's name stays as found.
                    node.descriptor = "field_177997_b";
                }
                else if (AsmUtil.matchesField(classData.name, node.descriptor, node.name, "76FK6+n5d+aF,K3n;rn4!PfN;IT4Pv@&g]n_61ZU", null))
                {
                    node.descriptor = "field_177998_c";
                }
                else if (AsmUtil.matchesField(classData.name, node.descriptor, node.name, "HveDf0_D63&Qs7^JLQDSDmLj6$UPpE[mi*V[hYw'", null))
                {
                    node.descriptor = "field_177996_d";
                }
            }
        }

        this.done = true;
        return false;
    }

    public FieldNameRemapper() {
    }

}
