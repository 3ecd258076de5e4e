package miteren;

public class Util {

    // ---- collections ----

    public static int nextPowerOfTwo(int n) {
        return AsmUtil.nextPowerOfTwo(n);
    }

    public static int size(IntList list) {
        return list.size;
    }

    public static int[] elements(IntList list) {
        return list.elements;
    }

    /** Removes the element at index, shifting the later ones left. */
    public static void removeAt(IntList list, int index) {
        System.arraycopy(list.elements, index + 1, list.elements, index, list.size - index - 1);
        --list.size;
    }

    /** Timed wait on a held monitor; true when the deadline had already passed. */
    public static boolean waitUntil(Object monitor, long deadlineNanos) throws InterruptedException {
        return AsmUtil.waitTimedOut(monitor, deadlineNanos);
    }

    /**
     * Hidden strings are not decoded: the scrambled text stays as written and no decoder exists.
     */
    public static byte[] decode(String hidden) {
        throw new UnsupportedOperationException("hidden strings are not decoded");
    }

    // ---- bytecode library: reading ----

    public static void accept(ConstantPoolReader reader, ClassVisitorDelegate visitor, int flags) {
        AsmUtil.acceptClass(reader, visitor, flags);
    }

    public static ConstantPoolReader readClass(String internalName) {
        return Utils.findClassInfo(internalName);
    }

    // ---- bytecode library: instruction list (SlotTable) ----

    /** Moves all nodes of other to the end of list; other ends empty. */
    public static void append(SlotTable list, SlotTable other) {
        if (other.count == 0) {
            return;
        }
        list.count += other.count;
        if (list.tail == null) {
            list.head = other.head;
        } else {
            list.tail.next = other.head;
            other.head.previous = list.tail;
        }
        list.tail = other.tail;
        list.slots = null;
        AsmUtil.clearInsns(other);
    }

    /** Moves all nodes of other to the start of list; other ends empty. */
    public static void insert(SlotTable list, SlotTable other) {
        if (other.count == 0) {
            return;
        }
        list.count += other.count;
        if (list.head == null) {
            list.tail = other.tail;
        } else {
            list.head.previous = other.tail;
            other.tail.next = list.head;
        }
        list.head = other.head;
        list.slots = null;
        AsmUtil.clearInsns(other);
    }

    /** Moves all nodes of other to just after previous; other ends empty. */
    public static void insertAfter(SlotTable list, InstructionNode previous, SlotTable other) {
        if (other.count == 0) {
            return;
        }
        list.count += other.count;
        InstructionNode next = previous.next;
        if (next == null) {
            list.tail = other.tail;
        } else {
            next.previous = other.tail;
        }
        previous.next = other.head;
        other.tail.next = next;
        other.head.previous = previous;
        list.slots = null;
        AsmUtil.clearInsns(other);
    }

    /** Moves all nodes of other to just before next; other ends empty. */
    public static void insertListBefore(SlotTable list, InstructionNode next, SlotTable other) {
        if (other.count == 0) {
            return;
        }
        list.count += other.count;
        InstructionNode previous = next.previous;
        if (previous == null) {
            list.head = other.head;
        } else {
            previous.next = other.head;
        }
        next.previous = other.tail;
        other.tail.next = next;
        other.head.previous = previous;
        list.slots = null;
        AsmUtil.clearInsns(other);
    }

    public static void insertBefore(SlotTable list, InstructionNode next, InstructionNode node) {
        AsmUtil.a(list, next, node);
    }

    public static int indexOf(SlotTable list, InstructionNode node) {
        if (list.slots == null) {
            list.slots = AsmUtil.c(list);
        }
        return node.index;
    }

    public static void clear(SlotTable list) {
        AsmUtil.clearInsns(list);
    }

    public static java.util.ListIterator listIterator(SlotTable list) {
        return AsmUtil.listIterator(list);
    }

    public static java.util.ListIterator iteratorAt(SlotTable list, int index) {
        return new NodeListIterator(list, index);
    }

    /** Copy of the list: every node cloned, labels mapped to fresh label nodes. */
    public static SlotTable copy(SlotTable list) {
        java.util.Map labels = new java.util.HashMap();
        for (InstructionNode node = list.head; node != null; node = node.next) {
            if (node instanceof BlockState) {
                labels.put(node, new BlockState());
            }
        }
        SlotTable copy = new SlotTable();
        for (InstructionNode node = list.head; node != null; node = node.next) {
            AsmUtil.b(copy, node.clone(labels));
        }
        return copy;
    }

    public static int opcode(InstructionNode node) {
        return AsmUtil.opcodeOf(node);
    }

    public static void setOpcode(MethodInsn node, int opcode) {
        AsmUtil.setOpcode(node, opcode);
    }

    public static void ensureMappings() {
        AsmUtil.prepareReflection();
    }

    public static java.lang.reflect.Field findField(Class type, String name) {
        return AsmUtil.findField(type, name);
    }

    public static java.lang.reflect.Field findFieldByType(Class type, Class fieldType) {
        return AsmUtil.findField(type, fieldType);
    }

    // ---- transformer rule helpers ----

    /** expected <= 0: any application counts; else exactly expected applications. */
    public static boolean countReached(int count, int expected) {
        return expected <= 0 ? count > 0 : count == expected;
    }

    /** Null-safe text of a name for toString. */
    public static String describe(String name) {
        return String.valueOf(name);
    }

    /** IRETURN..RETURN or ATHROW. */
    public static boolean isExitOpcode(int opcode) {
        return opcode >= 172 && opcode <= 177 || opcode == 191;
    }

    public static String mapType(String name) {
        return AsmUtil.mapOwner(name);
    }

    /** Name in the class files of a runtime class name. */
    public static String unmapType(String name) {
        return name;
    }

    public static StackEffect stackEffect(InstructionNode insn) {
        return AsmUtil.stackEffect(insn);
    }

    /**
     * Copies the code of the template method into out, ready to be put into target: owner renamed
     * to cls.name, trailing return dropped, locals moved above the target's.
     */
    public static boolean prepareInjection(ClassData cls, NodeBuildingMethodVisitor target, String template, int action, boolean strict, boolean atExits, SlotTable out) {
        throw new UnsupportedOperationException("not written yet");
    }
}
