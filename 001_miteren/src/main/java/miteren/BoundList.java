/*
 * An ArrayList that, on each add, first stores the element as its owning visitor's defaultValue
 * and then appends it.
 */
package miteren;

import java.util.ArrayList;

final class BoundList extends ArrayList {
    private NodeBuildingMethodVisitor owner;

    public BoundList(NodeBuildingMethodVisitor visitor) {
        super(0);
        this.owner = visitor;
    }

    public final boolean add(Object element) {
        NodeBuildingMethodVisitor outer = this.owner;
        outer.defaultValue = element;
        return super.add(element);
    }
}
