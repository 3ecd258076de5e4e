/*
 * Implements ListIterator over the doubly linked instruction nodes of a SlotTable. The cursor sits
 * between previous and next. lastReturned records the node last given out by next() or previous(),
 * and set and remove act only on it. add inserts at the cursor and clears lastReturned, so set or
 * remove right after add throws IllegalStateException. Index queries build the list's slots cache
 * before reading a node's index.
 */
package miteren;

import java.util.ListIterator;
import java.util.NoSuchElementException;

final class NodeListIterator implements ListIterator {
    @Override
    public final int previousIndex() {
        if (this.previous == null) {
            return -1;
        }
        // the index cache of the list is built on demand
        if (this.list.slots == null) {
            this.list.slots = AsmUtil.insnArray(this.list);
        }
        return this.previous.index;
    }

    @Override
    public final void set(Object element) {
        if (this.lastReturned == null) {
            throw new IllegalStateException();
        } else {
            AsmUtil.replaceInsn(this.list, this.lastReturned, (InstructionNode) element);
            // The new node takes over whichever cursor slot held the replaced one, so the cursor
            // stays between the same neighbours.
            if (this.lastReturned == this.previous) {
                this.previous = (InstructionNode) element;
            } else {
                this.next = (InstructionNode) element;
            }
        }
    }
    
    private SlotTable list;

    @Override
    public final int nextIndex() {
        if (this.next == null) {
            // At the end position the index is the instruction count, with no cache needed.
            return AsmUtil.instructionCount(this.list);
        }
        if (this.list.slots == null) {
            this.list.slots = AsmUtil.insnArray(this.list);
        }
        return this.next.index;
    }

    @Override
    public final void add(Object element) {
        // Inserts before next, or after previous at the end, or appends to an empty list.
        if (this.next != null) {
            AsmUtil.insertBefore(this.list, this.next, (InstructionNode) element);
        } else if (this.previous != null) {
            AsmUtil.insertAfter(this.list, this.previous, (InstructionNode) element);
        } else {
            AsmUtil.appendInsn(this.list, (InstructionNode) element);
        }

        // The new node becomes previous, so the cursor moves past it. For example, with A | B,
        // adding X gives A X | B, and next() still returns B.
        this.previous = (InstructionNode) element;
        this.lastReturned = null;
    }

    @Override
    public final void remove() {
        if (this.lastReturned == null) {
            throw new IllegalStateException();
        } else {
            // After previous() the removed node is next, so next moves forward; after next() it is
            // previous, so previous moves back.
            if (this.lastReturned == this.next) {
                this.next = this.next.next;
            } else {
                this.previous = this.previous.previous;
            }

            AsmUtil.removeInsn(this.list, this.lastReturned);
            this.lastReturned = null;
        }
    }

    @Override
    public final boolean hasPrevious() {
        return this.previous != null;
    }

    @Override
    public final boolean hasNext() {
        return this.next != null;
    }

    @Override
    public final Object next() {
        if (this.next == null) {
            throw new NoSuchElementException();
        } else {
            InstructionNode node = this.previous = this.next;
            this.next = this.next.next;
            return this.lastReturned = node;
        }
    }

    @Override
    public final Object previous() {
        if (this.previous == null) {
            throw new NoSuchElementException();
        }
        InstructionNode node = this.next = this.previous;
        this.previous = this.previous.previous;
        return this.lastReturned = node;
    }
    
    public NodeListIterator(SlotTable list, int index) {
        this.list = list;
        // An index equal to AsmUtil.instructionCount(list) leaves next null, which is the end position nextIndex
        // reports back.
        if (index == AsmUtil.instructionCount(list)) {
            this.next = null;
            this.previous = AsmUtil.lastInsn(list);
        } else {
            this.next = AsmUtil.insnAt(list, index);
            this.previous = this.next.previous;
        }
    }
    
    private InstructionNode lastReturned;
    private InstructionNode next;
    private InstructionNode previous;
}
